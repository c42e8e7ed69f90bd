/*
 * Holds a private int count, read through getCount; no constructor or setter is declared.
 */
package cache.info;

public class CountInfo {
    private int count;

    public int getCount() {
        return count;
    }
}
