/*
 * ErrorResponse subtype, built empty or from a ServerResponse passed to super.
 */
package app.net.error;

public class AuthError extends ErrorResponse {

    public AuthError() { }

    public AuthError(ServerResponse response) {
        super(response);
    }
}
