/*
 * Drives the storage screen: it starts the cache scan, builds the six list groups, relays bus
 * events to the attached StorageView, and turns the user's checks into a cleaning run. The
 * constructor subscribes to every bus event it needs. StorageScanListener posts most of them while
 * the scan runs, and the adapter posts the selected size. totalSize and scanFinished are shared
 * with that listener, which updates them directly. Group positions follow loadGroups: 0 running
 * apps, 1 cache junk, 2 APKs, 3 temp files, 4 logs, 5 big files.
 */
package com.torteren.cleaner2020.view.category.storage;

import android.content.Context;

import cache.data.CacheGroup;
import cache.data.CacheNode;
import cache.data.CacheTarget;
import cache.model.Removable;
import cache.info.CleanTarget;
import cleaner.engine.core.event.GroupToggleEvent;
import cache.info.NameHolder;
import cache.info.PackageEntry;
import cache.info.ProgressInfo;
import cache.info.EmptySignal;
import cache.info.ScanState;
import cache.info.SizeValue;
import cache.manager.CacheScanManager;
import cache.manager.CleanManager;
import cache.manager.ProcessManager;

import com.torteren.cleaner2020.R;

import cleaner.engine.core.common.SizeFormatter;
import cleaner.engine.core.common.bus.RxBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class StoragePresenterImpl implements StoragePresenter {
    private Context context;
    private CompositeSubscription subscriptions;
    private CacheScanManager scanner;
    private ProcessManager processManager;
    private CleanManager cleanManager;
    private StorageView view;

    /**
     * Running byte total of the scan; StorageScanListener resets it and adds to it, and posts it
     * as a SizeValue with the result.
     */
    long totalSize;
    /**
     * Set once the scan listener has grouped the files; only then are system cache finds shown as
     * progress.
     */
    boolean scanFinished;

    public StoragePresenterImpl(Context context) {
        // The managers are initialised with the context before their singletons are fetched.
        CacheScanManager.init(context);
        CleanManager.init(context);
        this.context = context.getApplicationContext();
        subscriptions = new CompositeSubscription();

        scanner = CacheScanManager.getInstance();
        cleanManager = CleanManager.getInstance();
        processManager = ProcessManager.getInstance();

        // Size text from the adapter or the scan listener. sample keeps only the latest value in
        // each 16 ms window and delivers it on the main thread, so fast bursts do not flood the
        // header.
        subscriptions.add(RxBus
                .getDefault()
                .observeSampled(NameHolder.class)
                .sample(16L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nameHolderEvent ->
                                view.showTotalSize(nameHolderEvent.getName())
                        ,
                        Throwable::printStackTrace));

        subscriptions.add(RxBus
                .getDefault()
                .observeSampled(CleanTarget.class)
                .sample(16L, TimeUnit.MILLISECONDS)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holderEvent -> {
                    // Kind 1 marks scan progress and kind 0 marks system-cache progress. Any
                    // other kind is ignored.
                    if (holderEvent.getKind() == 1) {
                        view.showProgress(holderEvent.getTarget());
                    } else if (holderEvent.getKind() == 0) {
                        view.showCleaningProgress(holderEvent.getTarget());
                    }
                }, Throwable::printStackTrace));

        // Unlike the sampled streams, this subscription and the ones below set no scheduler, so
        // the view call runs on whatever thread the bus emits on.
        subscriptions.add(RxBus.getDefault().observe(SizeValue.class)
                .subscribe(sizeEvent -> {
                            // Replaces, rather than adds to, the stored total with the value the
                            // scan listener posts with the result.
                            totalSize = sizeEvent.getSize();
                            view.showTotalSize(SizeFormatter.format(totalSize));
                        },
                        Throwable::printStackTrace));

        subscriptions.add(RxBus.getDefault().observe(PackageEntry.class)
                .subscribe(entry ->
                                view.setGroupSizeText(entry.getPosition(), entry.getSizeText()),
                        Throwable::printStackTrace));

        // Fills the six groups with the scan's children.
        subscriptions.add(RxBus.getDefault().observe(ScanState.class)
                .subscribe(results ->
                                view.showScanResult(results.getItems()),
                        Throwable::printStackTrace));

        // A new scan shows all six groups loading again.
        subscriptions.add(RxBus.getDefault().observe(EmptySignal.class)
                .subscribe(scanStartedEvent ->
                                view.showAllLoading(),
                        Throwable::printStackTrace));

        // The position is that of the group whose part of the scan is done.
        subscriptions.add(RxBus.getDefault().observe(ProgressInfo.class)
                .subscribe(progressEvent ->
                                view.showGroupLoaded(progressEvent.getPosition()),
                        Throwable::printStackTrace));

        // Group row clicks arrive here and go back to the fragment to expand or collapse.
        subscriptions.add(RxBus.getDefault().observe(GroupToggleEvent.class)
                .subscribe(groupToggleEvent -> view.setGroupExpanded(groupToggleEvent.isExpanded(),
                        groupToggleEvent.getPosition()), Throwable::printStackTrace));
    }


    /**
     * Sums the byte sizes of the given groups and formats the sum; an empty list gives a zero
     * size. StorageScanListener uses it for the group size texts.
     */
    String formatTotalSize(ArrayList<CacheGroup> items) {
        long size = 0;

        for (final CacheGroup item : items) {
            size += item.getSize();
        }

        return SizeFormatter.format(size);
    }

    /**
     * Package names of the checked children in one group; the set removes duplicates, so two
     * checked processes of one package yield one entry.
     */
    private Set<String> getSelectedPackages(Removable data) {
        List<CacheNode> items = ((CacheTarget) data).getItems();
        Set<String> packages = new HashSet<>();
        if (null != items) {
            for (CacheNode node : items) {
                if (node.isChecked()) {
                    packages.add(node.getProcessInfo().getPackageName());
                }
            }
        }
        return packages;
    }

    /**
     * Paths of the checked children's cache groups, in list order; a missing item list gives an
     * empty list.
     */
    private List<String> getChildPaths(Removable data) {
        List<CacheNode> items = ((CacheTarget) data).getItems();
        List<String> paths = new ArrayList<>();
        if (null != items) {
            for (CacheNode node : items) {
                if (node.isChecked()) {
                    paths.add(node.getCacheGroup().getPath());
                }
            }
        }
        return paths;
    }

    /**
     * Collects checked paths from groups 2 to 5, which are the APK, temp, log and big file groups
     * in loadGroups order.
     */
    private List<String> getJunkPaths(List<Removable> groups) {
        List<String> paths = new ArrayList<>();
        for (int i = 2; i < 6; i++) {
            paths.addAll(getChildPaths(groups.get(i)));
        }
        return paths;
    }

    @Override
    public void release() {
        view = null;
        if (subscriptions.hasSubscriptions())
            subscriptions.unsubscribe();
        subscriptions = null;
        scanner.cancelScan();
    }

    @Override
    public void attachView(StorageView view) {
        this.view = view;
    }

    /**
     * Reads the selections straight from the adapter's group objects: group 0 gives the packages
     * to kill, group 1 the paths passed to freeStorageAsync, and groups 2 to 5 the paths to
     * delete.
     */
    public void startCleaning(final List<Removable> groups) {
        List<String> junkPaths = getJunkPaths(groups);
        List<String> cachePackages = getChildPaths(groups.get(1));
        Set<String> processPackages = getSelectedPackages(groups.get(0));

        // The first lambda ANDs the two delete results. StorageResultFunction then keeps that
        // value over the kill result, and the final handler shows the dialog without inspecting
        // it.
        // Held in subscriptions, so release stops it and it never reaches a released view.
        subscriptions.add(cleanManager
                .deleteCacheDirsAsync(junkPaths)
                .zipWith(cleanManager.freeStorageAsync(cachePackages),
                        (deleteCaches, deleteEmpty) ->
                                deleteCaches && deleteEmpty)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .zipWith(processManager.killPackagesAsync(processPackages),
                        StorageResultFunction.INSTANCE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(finished ->
                                view.showCleaningDialog(),

                        Throwable::printStackTrace
                ));
    }

    /**
     * Builds the six groups in a fixed order. titles and icons are parallel arrays read with the
     * same index, and that order fixes every group position used by the adapter, the scan listener
     * and startCleaning. The view must be attached, as this ends in showGroups.
     */
    public void loadGroups() {
        List<Removable> groups = new ArrayList<>();

        int[] titles = new int[]{R.string.running_app, R.string.cache_junk,
                R.string.unuseful_apk, R.string.temp_file, R.string.log, R.string.big_file};
        int[] icons = new int[]{R.drawable.icon_process_white_24dp, R.drawable.icon_cache_white_24dp,
                R.drawable.icon_apk_white_24dp, R.drawable.icon_temp_file_white_24dp,
                R.drawable.icon_log_white_24dp, R.drawable.icon_big_file_white_24dp};

        for (int i = 0; i < 6; i++) {
            CacheTarget group = new CacheTarget();
            group.setTitle(context.getString(titles[i]));
            group.setChecked(true);
            group.setIconRes(icons[i]);
            // The size text starts blank and is set when the group's part of the scan ends.
            group.setSizeText("");
            group.setLoading(true);

            // cache junk and big files start unchecked
            if (5 == i
                    || 1 == i) {
                group.setChecked(false);
            }

            groups.add(group);
        }

        view.showGroups(groups);
    }

    public void startScan() {
        // The listener keeps this presenter so it can update totalSize and scanFinished. It is set
        // first, as the scan threads report from the start.
        scanner.setListener(new StorageScanListener(this));
        scanner.startScan();
    }
}
