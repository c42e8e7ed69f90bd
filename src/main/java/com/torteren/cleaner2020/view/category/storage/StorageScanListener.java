/*
 * Receives the cache scanner's callbacks and turns each one into RxBus events, which
 * StoragePresenterImpl relays to the view. It also keeps the presenter's totalSize and
 * scanFinished fields. A scan start resets both and puts every group back to loading, and each
 * find can add to the running total. The grouped, process and system cache callbacks end loading
 * for their groups and post their size texts. The result callback posts the filled ScanResult
 * together with the total.
 */
package com.torteren.cleaner2020.view.category.storage;

import cache.data.CacheGroup;
import cache.data.ProcessInfo;
import cache.data.ScanResult;
import cache.info.CleanTarget;
import cache.info.NameHolder;
import cache.info.PackageEntry;
import cache.info.ProgressInfo;
import cache.info.EmptySignal;
import cache.info.ScanState;
import cache.info.SizeValue;
import cache.manager.CacheScanManager;
import app.cleaner.cache.filter.FileTypes;

import cleaner.engine.core.common.SizeFormatter;
import cleaner.engine.core.common.bus.RxBus;

import java.io.File;
import java.util.ArrayList;

class StorageScanListener implements CacheScanManager.CacheScanListener {
    final StoragePresenterImpl presenter;

    StorageScanListener(StoragePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onScanStarted() {
        RxBus.getDefault().post(new EmptySignal());
        // Starts a fresh count for this scan.
        presenter.totalSize = 0;
        presenter.scanFinished = false;
    }

    @Override
    public void onResultReady(ScanResult result) {
        RxBus.getDefault().post(new ScanState(result));
        // The total posted here replaces the presenter's stored total and the header text.
        RxBus.getDefault().post(new SizeValue(presenter.totalSize));
    }

    @Override
    public void onCacheFound(CacheGroup item) {
        File file = new File(item.getPath());
        // only files of these kinds count toward the running total
        if (FileTypes.isApkFile(file) || FileTypes.isLogFile(file) || FileTypes.isCacheFile(file)) {
            presenter.totalSize += item.getSize();
            RxBus.getDefault().post(new NameHolder(SizeFormatter
                .format(presenter.totalSize)));
        }
        // Every find is posted as kind 1 progress, whether or not it counts toward the total.
        RxBus.getDefault().post(new CleanTarget(1, item));
    }

    @Override
    public void onProcessesLoaded(ArrayList<ProcessInfo> infos) {
        // Group 0 stops loading now that its processes are loaded.
        RxBus.getDefault().post(new ProgressInfo(0));

        long processMemorySize = 0;
        // Sums the process sizes; for example, three processes of 20 MB each give 60 MB, which
        // becomes group 0's size text and is also added to the running total.
        for (ProcessInfo item : infos) {
            processMemorySize += item.getSize();
        }

        presenter.totalSize += processMemorySize;

        RxBus
            .getDefault()
            .post(new PackageEntry(0,
                SizeFormatter.format(processMemorySize)));

        RxBus
            .getDefault()
            .post(new NameHolder(SizeFormatter
                .format(presenter.totalSize)));
    }

    @Override
    public void onCachesGrouped(ArrayList<CacheGroup> apkFiles, ArrayList<CacheGroup> logFiles, ArrayList<CacheGroup> tempFiles, ArrayList<CacheGroup> bigFiles) {
        // Groups 2 to 5 stop loading, then each group's summed size is posted as its size text.
        RxBus.getDefault().post(new ProgressInfo(2));
        // Positions follow loadGroups: log files are group 4 and temp files group 3.
        RxBus.getDefault().post(new ProgressInfo(4));
        RxBus.getDefault().post(new ProgressInfo(3));
        RxBus.getDefault().post(new ProgressInfo(5));
        RxBus
            .getDefault()
            .post(new PackageEntry(2, presenter.formatTotalSize(apkFiles)));
        RxBus
            .getDefault()
            .post(new PackageEntry(4, presenter.formatTotalSize(logFiles)));
        RxBus
            .getDefault()
            .post(new PackageEntry(3, presenter.formatTotalSize(tempFiles)));
        RxBus
            .getDefault()
            .post(new PackageEntry(5, presenter.formatTotalSize(bigFiles)));

        // From here on, onSystemCacheFound posts its finds as cleaning progress.
        presenter.scanFinished = true;
    }

    @Override
    public void onSystemCacheFound(CacheGroup item) {
        // Finds that arrive before the grouping step are dropped without any event.
        if (presenter.scanFinished) {
            RxBus.getDefault().post(new CleanTarget(0, item));
        }
    }

    @Override
    public void onSystemCachesFound(ArrayList<CacheGroup> appCaches) {
        // Group 1 stops loading and shows the summed size of the system caches.
        RxBus.getDefault().post(new ProgressInfo(1));
        // The system cache sum sets only group 1's text; it is not added to totalSize.
        RxBus
            .getDefault()
            .post(new PackageEntry(1, presenter.formatTotalSize(appCaches)));
    }
}
