/*
 * Marker for the story pager's screens (NewsDetailFragment, PlayViewActivity,
 * StoryFetchingFragment). Nothing calls a screen through this type and none of them overrides a
 * method of it, so it declares none.
 */
package common.base;

public interface AppScreen {
}
