package app.component.provider;

/** Supplies instances of T. */
public interface Provider<T> {

  /** Returns an instance of T. */
  T get();
}
