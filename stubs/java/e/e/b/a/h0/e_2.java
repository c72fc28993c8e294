/*
 * Stand-in for ExoPlayer's AudioRendererEventListener (not served), under the name the players call.
 * The stand-in player renders no audio, so it is never told anything.
 */
package e.e.b.a.h0;

public interface e_2 {
}
