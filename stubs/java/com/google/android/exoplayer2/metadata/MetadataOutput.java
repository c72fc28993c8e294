/*
 * Stand-in for ExoPlayer's MetadataOutput (not served). The stand-in player reads no metadata, so it
 * is never told anything.
 */
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
}
