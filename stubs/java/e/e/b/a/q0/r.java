/*
 * Stand-in for ExoPlayer's HttpDataSource (not served), under the name the players call: a data
 * source over HTTP, made by a Factory (r.c_2).
 */
package e.e.b.a.q0;

public interface r extends g {

    /** Makes HTTP data sources. */
    interface c_2 extends g.a_2 {
    }
}
