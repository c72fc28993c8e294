/*
 * Stand-in for ExoPlayer's MetadataOutput (not served), under the name the players call. The
 * stand-in player reads no metadata, so it is never told anything.
 */
package e.e.b.a.m0;

public interface f_2 {
}
