/*
 * Marker implemented by MovieViewActivity. Nothing calls the activity through this type and it
 * overrides no method of it, so it declares none.
 */
package core.listener;

public interface ContentListener {
}
