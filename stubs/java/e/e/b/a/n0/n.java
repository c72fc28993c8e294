/*
 * Stand-in for ExoPlayer's MediaSource (not served), under the name the players call. A stand-in
 * source keeps its Uri; its class tells its kind (DASH, SmoothStreaming, HLS, extractor). Nothing is
 * loaded from it.
 */
package e.e.b.a.n0;

public interface n {
}
