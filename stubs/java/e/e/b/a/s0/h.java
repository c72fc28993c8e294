/*
 * Stand-in for ExoPlayer's VideoRendererEventListener (not served), under the name the players call.
 * The stand-in player renders no video, so it is never told anything.
 */
package e.e.b.a.s0;

public interface h {
}
