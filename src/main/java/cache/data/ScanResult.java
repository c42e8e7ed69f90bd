package cache.data;

import java.util.ArrayList;

/**
 * The nodes of one scan by category id: 0 processes, 1 temp, 2 app, 3 ad, 4 thumbnail, 5 residue.
 */
public class ScanResult {
    private final ArrayList<ArrayList<CacheNode>> categories = new ArrayList<>();

    public ScanResult() {
        for (int i = 0; i < 6; i++) {
            categories.add(new ArrayList<>());
        }
    }

    public ArrayList<CacheNode> getCategory(int lpId) {
        return categories.get(lpId);
    }

    public void setProcessNodes(ArrayList<CacheNode> nodes) {
        categories.set(0, nodes);
    }

    public void setTempCacheNodes(ArrayList<CacheNode> nodes) {
        categories.set(1, nodes);
    }

    public void setAppCacheNodes(ArrayList<CacheNode> nodes) {
        categories.set(2, nodes);
    }

    public void setAdCacheNodes(ArrayList<CacheNode> nodes) {
        categories.set(3, nodes);
    }

    public void setThumbnailCacheNodes(ArrayList<CacheNode> nodes) {
        categories.set(4, nodes);
    }

    public void setResidueCacheNodes(ArrayList<CacheNode> nodes) {
        categories.set(5, nodes);
    }
}
