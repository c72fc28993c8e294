/*
 * Process-wide holder of extra LibraryInfo entries, created lazily as a singleton and read through
 * a read-only view of its set.
 */
package app.component.heartbeat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HeartbeatStore {

    private final Set<LibraryInfo> entries = new HashSet<>();
    private static volatile HeartbeatStore instance = null;

    HeartbeatStore() {
    }

    public static HeartbeatStore getInstance() {
        HeartbeatStore result = instance;
        // Double-checked locking. The volatile field publishes the finished instance, and the
        // second read inside the lock stops two threads from each creating a store.
        if (result == null) {
            synchronized (HeartbeatStore.class) {
                result = instance;
                if (result == null) {
                    instance = result = new HeartbeatStore();
                }
            }
        }
        return result;
    }

    Set<LibraryInfo> getAll() {
        synchronized (entries) {
            // The view stays live and reflects later changes to entries; the lock only guards
            // creating the wrapper.
            return Collections.unmodifiableSet(entries);
        }
    }

}
