/*
 * Stand-in for ExoPlayer's DefaultBandwidthMeter (not served), under the name the players call: a
 * transfer listener that would estimate bandwidth. No data is transferred, so it measures nothing.
 */
package e.e.b.a.q0;

public final class l implements TransferListener {
}
