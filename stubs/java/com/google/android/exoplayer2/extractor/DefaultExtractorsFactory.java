/*
 * Stand-in for ExoPlayer's DefaultExtractorsFactory (not served): the extractors of a progressive
 * media source. Nothing is extracted here.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
