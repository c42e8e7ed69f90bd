/*
 * Declares an empty public class with no fields or methods.
 */
package cache.info;

public class EmptySignal {
}
