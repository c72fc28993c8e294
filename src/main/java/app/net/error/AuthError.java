/*
 * ErrorResponse subtype, built empty or from a NetworkResponse passed to super.
 */
package app.net.error;

import com.android.volley.NetworkResponse;

public class AuthError extends ErrorResponse {

    public AuthError() { }

    public AuthError(NetworkResponse response) {
        super(response);
    }
}
