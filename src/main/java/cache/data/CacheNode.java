/*
 * Exactly one of cacheGroup and processInfo is set, and the constructor used decides which, so
 * callers must expect null from the other getter. The process constructor leaves type at its
 * default 0, and checked starts false for both kinds.
 */
package cache.data;

/**
 * A child row of the junk list: a cache with its category id, or a running process (id 0).
 */
public class CacheNode {
    private CacheGroup cacheGroup;
    private ProcessInfo processInfo;
    private int type;
    private boolean checked;

    public CacheNode(CacheGroup cacheGroup, int type) {
        this.cacheGroup = cacheGroup;
        this.type = type;
    }

    public CacheNode(ProcessInfo processInfo) {
        this.processInfo = processInfo;
    }

    public CacheGroup getCacheGroup() {
        return cacheGroup;
    }

    public ProcessInfo getProcessInfo() {
        return processInfo;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
