/*
 * Stand-in for ExoPlayer's DefaultRenderersFactory (not served), under the name the players call.
 * It keeps what it is given; its renderers are video, audio, text and metadata.
 */
package e.e.b.a;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

public class g {

    /** The renderers' track types, in order: video 2, audio 1, text 3, metadata 4. */
    static final int[] RENDERER_TYPES = {2, 1, 3, 4};

    public final Context context;
    public final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    /** 0 off, 1 on, 2 prefer extension renderers. */
    public final int extensionRendererMode;

    public g(Context context, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, int extensionRendererMode) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
        this.extensionRendererMode = extensionRendererMode;
    }
}
