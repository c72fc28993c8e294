/*
 * Stand-in for ExoPlayer's DrmSessionManager (not served), under the name the players call.
 */
package e.e.b.a.j0;

public interface f_2<T> {
}
