/*
 * Wraps one long size, fixed at construction and read back through getSize.
 */
package cache.info;

public class SizeValue {
    private long size;

    public SizeValue(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
