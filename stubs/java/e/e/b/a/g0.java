/*
 * Stand-in for ExoPlayer's Timeline (not served), under the name the players call. Only a parameter
 * type of the player's event listener.
 */
package e.e.b.a;

public abstract class g0 {
}
