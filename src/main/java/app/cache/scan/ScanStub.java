/*
 * Declares an empty class in the scan package, with no members.
 */
package app.cache.scan;

class ScanStub {
}
