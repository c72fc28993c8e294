/*
 * Returns the Kotlin runtime version as text, or null when kotlin.KotlinVersion cannot be loaded
 * at run time.
 */
package app.component.heartbeat;

import kotlin.KotlinVersion;

/** Detects the Kotlin version. */
public final class KotlinDetector {


  /**
   * Returns the Kotlin version from {@link KotlinVersion#CURRENT}, or null if Kotlin isn't present.
   *
   * @return Kotlin version or null
   */
  public static String getKotlinVersion() {
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError ex) {
      return null;
    }
  }
}
