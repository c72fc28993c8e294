/*
 * Stand-in for ExoPlayer's FrameworkMediaCrypto (not served), under the name the players call. Only a
 * type argument.
 */
package e.e.b.a.j0;

public final class j {

    private j() {
    }
}
