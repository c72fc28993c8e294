/*
 * Stand-in for ExoPlayer's ConcatenatingMediaSource (not served), under the name the players call:
 * several sources played one after another. It keeps them.
 */
package e.e.b.a.n0;

public final class h implements n {
    public final n[] mediaSources;

    public h(n... mediaSources) {
        this.mediaSources = mediaSources;
    }
}
