/*
 * Stand-in for ExoPlayer's MediaCodecRenderer (not served), under the name the players call; it
 * holds the decoder initialization failure (b_2.a_2).
 */
package e.e.b.a.l0;

public abstract class b_2 {

    /** DecoderInitializationException. */
    public static class a_2 extends Exception {
        /** The MIME type the decoder was for. */
        public final String b;
        /** Whether a secure decoder was needed. */
        public final boolean c;
        /** The decoder's name, or null when none was found. */
        public final String d;

        public a_2(String mimeType, boolean secureDecoderRequired, String decoderName, Throwable cause) {
            super(cause);
            b = mimeType;
            c = secureDecoderRequired;
            d = decoderName;
        }
    }
}
