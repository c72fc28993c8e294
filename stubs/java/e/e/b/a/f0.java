/*
 * Stand-in for ExoPlayer's SimpleExoPlayer (not served), under the name the players call. It plays
 * and renders nothing: it keeps the prepared source, the position, the play-when-ready flag and the
 * state, and tells its listeners of changes. A prepared source has no tracks and is ready at once.
 */
package e.e.b.a;

import java.util.concurrent.CopyOnWriteArraySet;

public class f0 implements y {

    public final g renderersFactory;
    public final com.google.android.exoplayer2.trackselection.MappingTrackSelector trackSelector;
    private final CopyOnWriteArraySet<y.b_2> listeners = new CopyOnWriteArraySet<>();
    public com.google.android.exoplayer2.metadata.MetadataOutput metadataOutput;
    public com.google.android.exoplayer2.audio.AudioRendererEventListener audioDebugListener;
    public com.google.android.exoplayer2.video.VideoRendererEventListener videoDebugListener;

    /** The source last prepared, or null. */
    public com.google.android.exoplayer2.source.MediaSource mediaSource;
    public int windowIndex;
    public long positionMs;
    public boolean playWhenReady;
    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int playbackState = 1;
    public boolean released;

    f0(g renderersFactory, com.google.android.exoplayer2.trackselection.MappingTrackSelector trackSelector) {
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
    }

    /** addListener(listener). */
    public void a(y.b_2 listener) {
        listeners.add(listener);
    }

    /** setMetadataOutput(output). */
    public void a(com.google.android.exoplayer2.metadata.MetadataOutput output) {
        metadataOutput = output;
    }

    /** setAudioDebugListener(listener). */
    public void b(com.google.android.exoplayer2.audio.AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    /** setVideoDebugListener(listener). */
    public void b(com.google.android.exoplayer2.video.VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    /** prepare(mediaSource, resetPosition, resetState). */
    public void a(com.google.android.exoplayer2.source.MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        com.google.android.exoplayer2.trackselection.TrackSelectionArray selections = trackSelector.selectTracks(g.RENDERER_TYPES);
        for (y.b_2 listener : listeners) {
            listener.a(new com.google.android.exoplayer2.source.TrackGroupArray(0), selections);
        }
        setState(2);
        setState(3);
    }

    /** setPlayWhenReady(playWhenReady). */
    public void a(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (y.b_2 listener : listeners) {
                listener.a(playWhenReady, playbackState);
            }
        }
    }

    /** getPlayWhenReady(). */
    public boolean j() {
        return playWhenReady;
    }

    /** seekToDefaultPosition(windowIndex). */
    public void a(int windowIndex) {
        a(windowIndex, 0L);
    }

    /** seekTo(positionMs) in the current window. */
    public void a(long positionMs) {
        a(windowIndex, positionMs);
    }

    /** seekTo(windowIndex, positionMs). */
    public void a(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        for (y.b_2 listener : listeners) {
            listener.b(1);
            listener.a();
        }
    }

    /** getCurrentWindowIndex(). */
    public int o() {
        return windowIndex;
    }

    /** getCurrentPosition(). */
    public long h() {
        return positionMs;
    }

    /** getRendererType(index): 2 video, 1 audio, 3 text, 4 metadata. */
    public int b(int index) {
        return g.RENDERER_TYPES[index];
    }

    /** stop(). */
    public void r() {
        setState(1);
    }

    /** release(). */
    public void a() {
        released = true;
        listeners.clear();
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (y.b_2 listener : listeners) {
                listener.a(playWhenReady, state);
            }
        }
    }
}
