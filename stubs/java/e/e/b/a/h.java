/*
 * Stand-in for ExoPlayer's ExoPlaybackException (not served), under the name the players call: a
 * playback failure of type 0 (source) or 1 (renderer), with its cause.
 */
package e.e.b.a;

public final class h extends Exception {

    /** The type: 0 source, 1 renderer. */
    public final int b;

    public h(int type, Exception cause) {
        super(cause);
        b = type;
    }

    /** getRendererException(). */
    public Exception a() {
        return (Exception) getCause();
    }

    /** getSourceException(). */
    public Throwable b() {
        return getCause();
    }
}
