package db;

/**
 * A callback typed by the five parts of a result; the background adapters only keep one.
 */
public interface ResultCallback<A, B, C, D, E> {
}
