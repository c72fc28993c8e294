/*
 * Wraps a LibraryInfo built from name and version through d_2.a, passing LibraryInfo.class with
 * it. A null argument throws NullPointerException.
 */
package app.component.heartbeat;

import com.google.firebase.components.d_2;

public class HeartbeatComponent {
    public HeartbeatComponent() {
    }

    public static d_2<?> createComponent(String libraryName, String version) {
        return d_2.a(LibraryInfo.create(libraryName, version), LibraryInfo.class);
    }
}
