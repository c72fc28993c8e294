/*
 * Stand-in for ExoPlayer's DefaultDrmSessionManager (not served), under the name the players call.
 * It keeps what it is given; no session is opened, so its listener is never told anything.
 */
package e.e.b.a.j0;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public final class c_2<T> implements f_2<T> {
    public final UUID uuid;
    public final k mediaDrm;
    public final l callback;
    public final HashMap<String, String> optionalKeyRequestParameters;
    public final Handler eventHandler;
    public final EventListener eventListener;

    public c_2(UUID uuid, k mediaDrm, l callback, HashMap<String, String> optionalKeyRequestParameters,
            Handler eventHandler, EventListener eventListener) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
        this.callback = callback;
        this.optionalKeyRequestParameters = optionalKeyRequestParameters;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** DefaultDrmSessionManager.EventListener: told of DRM key events (none happen here). */
    public interface EventListener {
    }
}
