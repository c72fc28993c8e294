/*
 * Stand-in for ExoPlayer's DefaultExtractorsFactory (not served), under the name the players call.
 */
package e.e.b.a.k0;

public final class c_2 {
}
