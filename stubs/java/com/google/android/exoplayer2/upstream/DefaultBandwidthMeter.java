/*
 * Stand-in for ExoPlayer's DefaultBandwidthMeter (not served): a transfer listener that would
 * estimate bandwidth. No data is transferred, so it measures nothing.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements TransferListener {
}
