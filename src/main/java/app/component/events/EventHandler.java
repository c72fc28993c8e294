package app.component.events;

import com.google.firebase.events.Event;

/**
 * Handles events of a given type.
 *
 * @param <T> The event type supported by the handler
 */
public interface EventHandler<T> {
  /** Handles the event. */
  void handle(Event<T> event);
}
