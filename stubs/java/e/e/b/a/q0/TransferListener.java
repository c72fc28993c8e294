/*
 * Stand-in for ExoPlayer's TransferListener (not served): told of data transfers, as a bandwidth
 * meter is.
 */
package e.e.b.a.q0;

public interface TransferListener {
}
