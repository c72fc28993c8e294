/*
 * Stand-in for ExoPlayer's UnsupportedDrmException (not served), under the name the players call:
 * reason 1 is an unsupported scheme, 2 a failure to make the DRM object.
 */
package e.e.b.a.j0;

public final class o extends Exception {

    /** The reason: 1 unsupported scheme, 2 instantiation error. */
    public final int b;

    public o(int reason) {
        b = reason;
    }
}
