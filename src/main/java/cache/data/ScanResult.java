/*
 * Keeps six node lists indexed by category type, all created empty by the constructor, so
 * getCategory for types 0 to 5 returns null only after a setter was given null. Each named setter
 * replaces one slot. getCategory returns the list itself, not a copy, and a type outside 0 to 5
 * throws IndexOutOfBoundsException.
 */
package cache.data;

import java.util.ArrayList;

/**
 * The nodes of one scan by type: 0 processes, 1 app caches, 2 APKs, 3 temp files, 4 logs, 5 big
 * files.
 */
public class ScanResult {
    private final ArrayList<ArrayList<CacheNode>> categories = new ArrayList<>();

    public ScanResult() {
        // All six slots must exist before any setter runs, because ArrayList.set throws on an
        // index that was never added.
        for (int i = 0; i < 6; i++) {
            categories.add(new ArrayList<>());
        }
    }

    public ArrayList<CacheNode> getCategory(int type) {
        return categories.get(type);
    }

    public void setProcessNodes(ArrayList<CacheNode> nodes) {
        categories.set(0, nodes);
    }

    public void setAppCacheNodes(ArrayList<CacheNode> nodes) {
        categories.set(1, nodes);
    }

    public void setApkNodes(ArrayList<CacheNode> nodes) {
        categories.set(2, nodes);
    }

    public void setTempFileNodes(ArrayList<CacheNode> nodes) {
        categories.set(3, nodes);
    }

    public void setLogNodes(ArrayList<CacheNode> nodes) {
        categories.set(4, nodes);
    }

    public void setBigFileNodes(ArrayList<CacheNode> nodes) {
        categories.set(5, nodes);
    }
}
