/*
 * Produces a user-agent string of space-separated name/version pairs. Pairs from the LibraryInfo
 * set given at construction are joined once and cached in agents. The HeartbeatStore's entries are
 * joined again on every getUserAgent call and appended after one space. component() declares
 * LibraryInfo through n.c and names HeartbeatRegistrar as the code that creates the instance.
 */
package app.component.heartbeat;

import com.google.firebase.components.d_2;
import com.google.firebase.components.d_2.b_2;
import com.google.firebase.components.n;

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

    public static d_2<HeartbeatInfo> component() {
        b_2<HeartbeatInfo> builder = d_2.a(HeartbeatInfo.class);
        builder.a(n.c(LibraryInfo.class));
        builder.a(HeartbeatRegistrar.getInstance());
        return builder.b();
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
