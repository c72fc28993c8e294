/*
 * Lets callers register an EventHandler for an event class, either directly or bound to an
 * Executor that runs the handler. Because handlers are typed `? super T`, a handler written for a
 * supertype can be subscribed to a subtype's class.
 */
package app.component.events;

import java.util.concurrent.Executor;

public interface EventBus {

  /**
   * Subscribes a handler to events of the given type.
   *
   * @param type The class of the event type to listen for.
   * @param handler A listener for events to be handled.
   * @param <T> The type of event.
   */
  <T> void subscribe(Class<T> type, EventHandler<? super T> handler);

  /**
   * Subscribes a handler to events of the given type, handled on the given {@link Executor}.
   *
   * @param type The class of the event type to listen for.
   * @param executor Executor to handle event on.
   * @param handler A listener for events.
   * @param <T> The type of event.
   */
  <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> handler);
}
