/*
 * Produces a user-agent string of space-separated name/version pairs. Pairs from the LibraryInfo
 * set given at construction are joined once and cached in agents. The HeartbeatStore's entries are
 * joined again on every getUserAgent call and appended after one space. component() declares
 * a set of LibraryInfo through Dependency.setOf and names HeartbeatRegistrar as the code that creates the instance.
 */
package app.component.heartbeat;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds the user agent string from the registered library versions.
 */
public class HeartbeatInfoImpl implements HeartbeatInfo {
    private final String agents;
    private final HeartbeatStore heartbeatProvider;


    HeartbeatInfoImpl(Set<LibraryInfo> libraryVersions, HeartbeatStore heartbeatProvider) {
        this.agents = joinAgents(libraryVersions);
        this.heartbeatProvider = heartbeatProvider;
    }

    private static String joinAgents(Set<LibraryInfo> libraryVersions) {
        StringBuilder agents = new StringBuilder();
        Iterator<LibraryInfo> iterator = libraryVersions.iterator();
        while (iterator.hasNext()) {
            LibraryInfo version = iterator.next();
            agents.append(version.getLibraryName()).append('/').append(version.getVersion());
            // A space goes only between entries: {a/1, b/2} gives "a/1 b/2" with no trailing
            // space, and an empty set gives "".
            if (iterator.hasNext()) {
                agents.append(' ');
            }
        }
        return agents.toString();
    }

    public static Component<HeartbeatInfo> component() {
        Component.Builder<HeartbeatInfo> builder = Component.builder(HeartbeatInfo.class);
        builder.add(Dependency.setOf(LibraryInfo.class));
        builder.factory(HeartbeatRegistrar.getInstance());
        return builder.build();
    }

    @Override
    public String getUserAgent() {
        // Without this check, an empty store would leave a trailing space, for example "a/1 ".
        if (heartbeatProvider.getAll().isEmpty()) {
            return agents;
        }

        return agents + " " + joinAgents(heartbeatProvider.getAll());
    }

}
