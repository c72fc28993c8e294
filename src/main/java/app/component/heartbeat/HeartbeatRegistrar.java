/*
 * Singleton factory that builds a HeartbeatInfoImpl from the LibraryInfo set obtained through
 * container.b and the process-wide HeartbeatStore.
 */
package app.component.heartbeat;

import com.google.firebase.components.e_2;
import com.google.firebase.components.g;

final class HeartbeatRegistrar implements g {
    private static final HeartbeatRegistrar INSTANCE = new HeartbeatRegistrar();

    private HeartbeatRegistrar() {
    }

    public static g getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(e_2 container) {
        return new HeartbeatInfoImpl(container.b(LibraryInfo.class), HeartbeatStore.getInstance());
    }
}
