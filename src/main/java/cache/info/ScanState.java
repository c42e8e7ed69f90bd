/*
 * Wraps the ScanResult passed to its constructor, starting target at null and index at -1; only
 * items has a getter.
 */
package cache.info;

import cache.data.CacheTarget;
import cache.data.ScanResult;

public class ScanState {
    private ScanResult items;
    private CacheTarget target;
    private int index;

    public ScanState(ScanResult items) {
        this.items = items;
        this.target = null;
        this.index = -1;
    }

    public ScanResult getItems() {
        return items;
    }
}
