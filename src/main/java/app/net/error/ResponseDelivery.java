/*
 * Declares delivery of a request's response, optionally followed by a Runnable, or its error.
 */
package app.net.error;

public interface ResponseDelivery {
    void postResponse(NetworkRequest<?> request, Network<?> response);

    void postResponseThen(NetworkRequest<?> request, Network<?> response, Runnable runnable);

    void postError(NetworkRequest<?> request, ErrorResponse error);
}
