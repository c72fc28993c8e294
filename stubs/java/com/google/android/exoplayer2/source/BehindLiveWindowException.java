/*
 * Stand-in for ExoPlayer's BehindLiveWindowException (not served): a live playback fell behind the
 * available media window.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
