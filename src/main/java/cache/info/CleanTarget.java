package cache.info;

import cache.data.CacheGroup;

/**
 * Immutable pair; the constructor takes kind first, then the group.
 */
public class CleanTarget {
    private CacheGroup target;
    private int kind;

    public CleanTarget(int kind, CacheGroup target) {
        this.target = target;
        this.kind = kind;
    }

    public CacheGroup getTarget() {
        return target;
    }

    public int getKind() {
        return kind;
    }
}
