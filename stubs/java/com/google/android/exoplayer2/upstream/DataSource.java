/*
 * Stand-in for ExoPlayer's DataSource (not served): a source of media data, made by a Factory.
 * Nothing is read from it; no media is played.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /** Makes data sources. */
    interface Factory {
    }
}
