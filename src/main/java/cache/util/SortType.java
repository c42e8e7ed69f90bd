/*
 * A sort order whose only constant is DATE.
 */
package cache.util;

public enum SortType {
    DATE
}
