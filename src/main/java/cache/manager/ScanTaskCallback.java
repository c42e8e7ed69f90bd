/*
 * Forwards JunkFileScanTask events to CacheScanManager by writing its package-private fields:
 * onBegin clears tempScanDone, each progress group goes to the listener, and onFinish stores the
 * four category lists, marks this side done and tries to build the result. onCancel does nothing.
 */
package cache.manager;

import app.cache.scan.listener.ScanListener;

import cache.data.CacheGroup;

import java.util.ArrayList;

class ScanTaskCallback implements ScanListener {

    final CacheScanManager manager;

    ScanTaskCallback(CacheScanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBegin() {
        manager.tempScanDone = false;
    }

    @Override
    public void onProgress(CacheGroup group) {
        if (manager.listener != null)
            manager.listener.onCacheFound(group);
    }

    @Override
    public void onError() {
        // Cancels both scan tasks, then marks both sides done so a result can still be assembled:
        // a cancelled task reports no timeout of its own.
        manager.cancelScan();
        manager.tempScanDone = true;
        manager.systemScanDone = true;
        manager.notifyIfReady();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish(ArrayList<CacheGroup> apkFiles, ArrayList<CacheGroup> logFiles, ArrayList<CacheGroup> tempFiles, ArrayList<CacheGroup> bigFiles) {
        // Set before the listener check, so even without a listener a later part can find this
        // side done.
        manager.tempScanDone = true;
        manager.apkFiles = apkFiles;
        manager.logFiles = logFiles;
        manager.tempFiles = tempFiles;
        manager.bigFiles = bigFiles;
        if (manager.listener != null) {
            manager.listener.onCachesGrouped(manager.apkFiles, manager.logFiles, manager.tempFiles, manager.bigFiles);
            manager.notifyIfReady();
        }
    }

}
