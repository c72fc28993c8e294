/*
 * Stand-in for ExoPlayer's FrameworkMediaDrm (not served), under the name the players call. It keeps
 * the DRM scheme; no key is ever requested.
 */
package e.e.b.a.j0;

import java.util.UUID;

public final class k {
    public final UUID uuid;

    private k(UUID uuid) {
        this.uuid = uuid;
    }

    /** newInstance(uuid). */
    public static k a(UUID uuid) throws o {
        return new k(uuid);
    }
}
