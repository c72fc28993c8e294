/*
 * Stand-in for ExoPlayer's DataSource (not served), under the name the players call: a source of
 * media data, made by a Factory (g.a_2). Nothing is read from it; no media is played.
 */
package e.e.b.a.q0;

public interface g {

    /** Makes data sources. */
    interface a_2 {
    }
}
