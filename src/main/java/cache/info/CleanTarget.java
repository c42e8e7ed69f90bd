package cache.info;

import cache.data.CacheGroup;

/**
 * Immutable pair; the constructor takes count first, then the group.
 */
public class CleanTarget {
    private CacheGroup target;
    private int count;

    public CleanTarget(int count, CacheGroup target) {
        this.target = target;
        this.count = count;
    }

    public CacheGroup getTarget() {
        return target;
    }

    public int getCount() {
        return count;
    }
}
