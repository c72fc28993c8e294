/*
 * Stand-in for ExoPlayer's SimpleExoPlayerView (not served): a view that holds a player (e.e.b.a.f0)
 * and an overlay frame. It draws no video; a touch shows or hides its (empty) controls and tells the
 * visibility listener.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SimpleExoPlayerView extends FrameLayout {

    private final FrameLayout overlayFrameLayout;
    private e.e.b.a.f0 player;
    private PlayerControlView.VisibilityListener controllerVisibilityListener;
    private boolean controllerVisible;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlayFrameLayout = new FrameLayout(context);
        addView(overlayFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The player is only stored here, while ExoPlayer's view also sends the player's video to its
     * surface.
     */
    public void setPlayer(e.e.b.a.f0 player) {
        this.player = player;
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controllerVisibilityListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // The flag changes only on taps here, while ExoPlayer's controller also hides itself after
        // a timeout.
        controllerVisible = !controllerVisible;
        if (controllerVisibilityListener != null) {
            controllerVisibilityListener.onVisibilityChange(controllerVisible ? VISIBLE : GONE);
        }
        return true;
    }
}
