/*
 * Stand-in for ExoPlayer's DefaultHttpDataSourceFactory (not served): an HTTP data-source factory
 * with a user agent and a transfer listener. It keeps what it is given.
 */
package e.e.b.a.q0;

public final class DefaultHttpDataSourceFactory implements r.c_2 {
    public final String userAgent;
    public final TransferListener listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
