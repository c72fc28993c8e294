/*
 * Stand-in for ExoPlayer's MediaSourceEventListener (not served): told of a media source's loads.
 * The stand-in sources load nothing, so it is never told anything.
 */
package e.e.b.a.n0;

public interface MediaSourceEventListener {
}
