/*
 * Declares delivery of a request's response, optionally followed by a Runnable, or its error.
 */
package app.net.error;

import com.android.volley.Request;
import com.android.volley.Response;

public interface ResponseDelivery {
    void postResponse(Request<?> request, Response<?> response);

    void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    void postError(Request<?> request, ErrorResponse error);
}
