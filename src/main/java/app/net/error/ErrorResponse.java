/*
 * Checked exception used by retry and error delivery; one constructor records a cause.
 */
package app.net.error;

import com.android.volley.NetworkResponse;

public class ErrorResponse extends Exception {

    public ErrorResponse() {
    }

    public ErrorResponse(NetworkResponse response) {
    }

    public ErrorResponse(Throwable throwable) {
        super(throwable);
    }

}
