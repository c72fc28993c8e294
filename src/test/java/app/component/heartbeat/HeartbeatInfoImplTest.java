/*
 * Checks that the heartbeat user agent built by the component runtime names each registered
 * library as name/version, in any order.
 */
package app.component.heartbeat;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.ComponentRuntime;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class HeartbeatInfoImplTest {

    @Test
    public void userAgentJoinsEveryRegisteredLibrary() {
        // Runnable::run runs component work on the calling thread, and the two library components
        // are the input the heartbeat component reads.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                HeartbeatComponent.createComponent("news", "1.0"),
                HeartbeatComponent.createComponent("feed", "2.1"),
                HeartbeatInfoImpl.component());

        String agent = runtime.get(HeartbeatInfo.class).getUserAgent();

        // Both sides are sets of space-separated tokens, so "feed/2.1 news/1.0" passes as well.
        assertEquals(new HashSet<>(Arrays.asList("news/1.0", "feed/2.1")),
                new HashSet<>(Arrays.asList(agent.split(" "))));
    }
}
