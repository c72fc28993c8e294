/*
 * Checks that the detector reports the same version string as the Kotlin runtime on the test
 * classpath.
 */
package app.component.heartbeat;

import static org.junit.Assert.assertEquals;

import kotlin.KotlinVersion;

import org.junit.Test;

public class KotlinDetectorTest {

    @Test
    public void reportsTheKotlinRuntimeVersion() {
        assertEquals(KotlinVersion.CURRENT.toString(), KotlinDetector.getKotlinVersion());
    }
}
