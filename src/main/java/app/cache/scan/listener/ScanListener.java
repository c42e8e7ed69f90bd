package app.cache.scan.listener;

import cache.data.CacheGroup;

import java.util.ArrayList;

/**
 * Callbacks of the junk file scan.
 */
public interface ScanListener {
    void onBegin();

    void onProgress(CacheGroup group);

    void onError();

    void onCancel();

    void onFinish(ArrayList<CacheGroup> appCaches, ArrayList<CacheGroup> thumbnailCaches, ArrayList<CacheGroup> adCaches, ArrayList<CacheGroup> residueCaches);
}
