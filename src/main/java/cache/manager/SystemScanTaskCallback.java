package cache.manager;

import app.cache.scan.listener.SystemScanListener;

import cache.data.CacheGroup;

import java.util.ArrayList;

/**
 * Relays the app cache size scan to the manager and marks its part done for notifyIfReady.
 */
class SystemScanTaskCallback implements SystemScanListener {

    final CacheScanManager manager;

    SystemScanTaskCallback(CacheScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBegin() {
        // Reset at start so notifyIfReady waits for this scan to finish.
        manager.systemScanDone = false;
    }

    @Override
    public void onProgress(CacheGroup group) {
        if (manager.listener != null)
            manager.listener.onSystemCacheFound(group);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish(ArrayList<CacheGroup> result) {
        // The received list replaces appCaches; reporting and the readiness check run only when a
        // listener is set.
        manager.systemScanDone = true;
        manager.appCaches = result;
        if (manager.listener != null) {
            manager.listener.onSystemCachesFound(manager.appCaches);
            manager.notifyIfReady();
        }
    }

    @Override
    public void onError() {
        // Cancels both scan tasks, then marks both sides done so a result can still be assembled:
        // a cancelled task reports no timeout of its own.
        manager.cancelScan();
        manager.systemScanDone = true;
        manager.tempScanDone = true;
        manager.notifyIfReady();
    }

}
