/*
 * Singleton factory that builds a HeartbeatInfoImpl from the LibraryInfo set obtained through
 * container.setOf and the process-wide HeartbeatStore.
 */
package app.component.heartbeat;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class HeartbeatRegistrar implements ComponentFactory {
    private static final HeartbeatRegistrar INSTANCE = new HeartbeatRegistrar();

    private HeartbeatRegistrar() {
    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new HeartbeatInfoImpl(container.setOf(LibraryInfo.class), HeartbeatStore.getInstance());
    }
}
