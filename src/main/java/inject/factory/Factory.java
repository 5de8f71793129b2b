package inject.factory;

/**
 * Supplies an instance of T each time it is asked.
 */
public interface Factory<T> {
    T get();
}
