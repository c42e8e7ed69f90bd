/*
 * Callbacks of the app cache size scan: onProgress passes one found CacheGroup at a time, and
 * onFinish passes the full result list.
 */
package app.cache.scan.listener;

import cache.data.CacheGroup;

import java.util.ArrayList;

/**
 * Callbacks of the app cache size scan.
 */
public interface SystemScanListener {
    void onBegin();

    void onProgress(CacheGroup group);

    void onCancel();

    void onFinish(ArrayList<CacheGroup> result);

    void onError();
}
