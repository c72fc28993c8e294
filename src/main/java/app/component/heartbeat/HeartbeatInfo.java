/*
 * Single-method interface for a user-agent string, implemented by HeartbeatInfoImpl.
 */
package app.component.heartbeat;

public interface HeartbeatInfo {

    String getUserAgent();

}
