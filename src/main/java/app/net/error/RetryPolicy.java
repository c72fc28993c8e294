/*
 * Exposes current timeout and retry count; retry may rethrow the given error.
 */
package app.net.error;

public interface RetryPolicy {

    int getCurrentTimeout();

    void retry(ErrorResponse error) throws ErrorResponse;

    int getCurrentRetryCount();
}
