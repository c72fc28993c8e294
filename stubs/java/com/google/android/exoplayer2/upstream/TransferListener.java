/*
 * Stand-in for ExoPlayer's TransferListener (not served): told of data transfers, as a bandwidth
 * meter is.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
