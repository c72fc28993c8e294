/*
 * Stand-in for ExoPlayer's MediaCodecUtil (not served), under the name the players call; it holds the
 * decoder query failure (d_2.c_2).
 */
package e.e.b.a.l0;

public final class d_2 {

    private d_2() {
    }

    /** DecoderQueryException. */
    public static class c_2 extends Exception {
        public c_2(Throwable cause) {
            super(cause);
        }
    }
}
