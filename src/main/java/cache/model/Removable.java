/*
 * Declares a public interface with no methods.
 */
package cache.model;

public interface Removable {
}
