/*
 * Wraps a LibraryInfo built from name and version in a set component (Component.intoSet), passing
 * LibraryInfo.class with it. A null argument throws NullPointerException.
 */
package app.component.heartbeat;

import com.google.firebase.components.Component;

public class HeartbeatComponent {
    public HeartbeatComponent() {
    }

    public static Component<?> createComponent(String libraryName, String version) {
        return Component.intoSet(LibraryInfo.create(libraryName, version), LibraryInfo.class);
    }
}
