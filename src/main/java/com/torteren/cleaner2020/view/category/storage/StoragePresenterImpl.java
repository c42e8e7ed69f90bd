package com.torteren.cleaner2020.view.category.storage;

import android.content.Context;

import cleaner.engine.core.cache.CacheGroup;
import cleaner.engine.core.cache.CacheNode;
import cleaner.engine.core.cache.CacheTarget;
import cache.model.Removable;
import cache.info.CleanTarget;
import cleaner.engine.core.event.GroupToggleEvent;
import cache.info.NameHolder;
import cache.info.PackageEntry;
import cache.info.ProgressInfo;
import cleaner.engine.core.event.ScanStartedEvent;
import cache.info.ScanState;
import cache.info.SizeValue;
import cache.manager.CacheScanManager;
import cache.manager.CleanManager;
import cache.manager.ProcessManager;

import com.torteren.cleaner2020.R;

import cleaner.engine.core.common.SizeFormatter;
import cleaner.engine.core.common.bus.RxBus;

import d.a.b.a_2;
import d.c.b_2;
import d.i.c_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Connects the scan and clean managers to a StorageView through RxBus events. Every subscriber
 * calls the view, so attachView must run before the first event.
 */
public class StoragePresenterImpl implements StoragePresenter {
    private Context context;
    private c_2 subscriptions;
    private CacheScanManager scanner;
    private ProcessManager filter;
    private CleanManager junkManager;
    private StorageView view;

    /**
     * Written by StorageScanListener, which sets totalSize to 0 and scanFinished to false when
     * each scan starts.
     */
    long totalSize;
    boolean scanFinished;

    public StoragePresenterImpl(Context context) {
        // The managers are initialized before their getInstance calls below.
        CacheScanManager.init(context);
        CleanManager.init(context);
        // Only the application context is kept, so the presenter holds no reference to the
        // activity.
        this.context = context.getApplicationContext();
        subscriptions = new c_2();

        scanner = CacheScanManager.getInstance();
        junkManager = CleanManager.getInstance();
        filter = ProcessManager.getInstance();

        // NameHolder carries either the scan total or the adapter's selected size, and both end up
        // in the same header text.
        subscriptions.a(RxBus
                .getDefault()
                .observeSampled(NameHolder.class)
                .a(16L, TimeUnit.MILLISECONDS)
                .b(d.g.a_2.a())
                .a(a_2.a())
                .a(nameHolderEvent ->
                                view.showTotalSize(nameHolderEvent.getName())
                        ,
                        (b_2<Throwable>) Throwable::printStackTrace));

        subscriptions.a(RxBus
                .getDefault()
                .observeSampled(CleanTarget.class)
                .a(16L, TimeUnit.MILLISECONDS)
                .b(d.g.a_2.a())
                .a(a_2.a())
                .a(holderEvent -> {
                    // Count 1 marks scan progress and count 0 marks system-cache progress. Any
                    // other count is ignored.
                    if (holderEvent.getCount() == 1) {
                        view.showProgress(holderEvent.getTarget());
                    } else if (holderEvent.getCount() == 0) {
                        view.showCleaningProgress(holderEvent.getTarget());
                    }
                }, (b_2<Throwable>) Throwable::printStackTrace));

        // totalSize is replaced with the posted value, not added to it.
        subscriptions.a(RxBus.getDefault().observe(SizeValue.class)
                .a(sizeEvent -> {
                            totalSize = sizeEvent.getSize();
                            view.showTotalSize(SizeFormatter.format(totalSize).toString());
                        },
                        (b_2<Throwable>) Throwable::printStackTrace));

        // The count is a group position, and the name becomes that group's path text.
        subscriptions.a(RxBus.getDefault().observe(PackageEntry.class)
                .a(nameEvent ->
                                view.setGroupPath(nameEvent.getCount(), nameEvent.getName()),
                        (b_2<Throwable>) Throwable::printStackTrace));

        subscriptions.a(RxBus.getDefault().observe(ScanState.class)
                .a(results ->
                                view.showScanResult(results.getItems()),
                        (b_2<Throwable>) Throwable::printStackTrace));

        // A new scan selects all six groups again.
        subscriptions.a(RxBus.getDefault().observe(ScanStartedEvent.class)
                .a(scanStartedEvent ->
                                view.selectAll(),
                        (b_2<Throwable>) Throwable::printStackTrace));

        // The progress value is the position of the group to deselect.
        subscriptions.a(RxBus.getDefault().observe(ProgressInfo.class)
                .a(progressEvent ->
                                view.deselectGroup(progressEvent.getProgress()),
                        (b_2<Throwable>) Throwable::printStackTrace));

        // Routes row clicks from the adapter to the list's expand and collapse.
        subscriptions.a(RxBus.getDefault().observe(GroupToggleEvent.class)
                .a(groupToggleEvent -> view.setGroupExpanded(groupToggleEvent.isExpanded(),
                        groupToggleEvent.getPosition()), (b_2<Throwable>) Throwable::printStackTrace));
    }


    /**
     * Adds up the item sizes and formats the sum. An empty list formats 0.
     */
    String formatTotalSize(ArrayList<CacheGroup> items) {
        long size = 0;

        for (final CacheGroup item : items) {
            size += item.getSize();
        }

        return SizeFormatter.format(size).toString();
    }

    /**
     * Returns the package names of the checked process nodes in group 0. The set drops duplicates,
     * and each checked node must have a ProcessInfo.
     */
    private Set<String> getSelectedPaths(Removable data) {
        List<CacheNode> items = ((CacheTarget) data).getItems();
        Set<String> paths = new HashSet<>();
        if (null != items) {
            for (CacheNode node : items) {
                if (node.isChecked()) {
                    paths.add(node.getProcessInfo().getPackageName());
                }
            }
        }
        return paths;
    }

    /**
     * Returns the path of each checked node. Each checked node must have a CacheGroup.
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
     * Groups 2 to 5 are the APK, temp, log and big-file groups.
     */
    private List<String> getJunkPaths(List<Removable> groups) {
        List<String> paths = new ArrayList<>();
        for (int i = 2; i < 6; i++) {
            paths.addAll(getChildPaths(groups.get(i)));
        }
        return paths;
    }

    /**
     * subscriptions is null afterwards, so release must run only once.
     */
    @Override
    public void release() {
        view = null;
        if (subscriptions.a())
            subscriptions.b();
        subscriptions = null;
        scanner.cancelScan();
    }

    @Override
    public void attachView(StorageView view) {
        this.view = view;
    }

    /**
     * Expects all six groups in loadGroups order: group 0 is killed by package, group 1 goes to
     * freeStorageAsync, and groups 2 to 5 are deleted.
     */
    public void startCleaning(final List<Removable> groups) {
        List<String> junkPaths = getJunkPaths(groups);
        List<String> emptyDirsPaths = getChildPaths(groups.get(1));
        Set<String> packagePaths = getSelectedPaths(groups.get(0));

        // The first lambda ANDs the two delete results. StorageResultFunction then keeps that
        // value over the kill result, and the final handler shows the dialog without inspecting
        // it.
        junkManager
                .deleteCacheDirsAsync(junkPaths)
                .a(junkManager.freeStorageAsync(emptyDirsPaths),
                        (deleteCaches, deleteEmpty) ->
                                deleteCaches && deleteEmpty)
                .b(d.g.a_2.b())
                .a(a_2.a())

                .a(filter.killPackagesAsync(packagePaths),
                        StorageResultFunction.INSTANCE)
                .b(d.g.a_2.b())
                .a(a_2.a())

                .a(finished ->
                                view.showCleaningDialog(),

                        (b_2<Throwable>) Throwable::printStackTrace
                );
    }

    public void loadGroups() {
        List<Removable> groups = new ArrayList<>();

        // The titles and icons arrays are parallel. Their order fixes the group positions used by
        // the adapter, listener and cleaning code.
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
            // The path starts blank and is later replaced with the group's size text.
            group.setPath("");
            group.setSelected(true);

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
        scanner.startScan();
        // The listener keeps this presenter so it can update totalSize and scanFinished.
        scanner.setListener(new StorageScanListener(this));
    }
}
