/*
 * Checked exception used by retry and error delivery; one constructor records a cause.
 */
package app.net.error;

public class ErrorResponse extends Exception {

    public ErrorResponse() {
    }

    public ErrorResponse(ServerResponse response) {
    }

    public ErrorResponse(Throwable throwable) {
        super(throwable);
    }

}
