package app.component.events;

/** Marker interface. */
public interface EventMarker {}
