/*
 * Stand-in for ExoPlayer's BehindLiveWindowException (not served), under the name the players call.
 */
package e.e.b.a.n0;

import java.io.IOException;

public final class c_2 extends IOException {
}
