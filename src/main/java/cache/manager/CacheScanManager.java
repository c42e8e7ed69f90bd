/*
 * Runs a cache scan as three parts at once and joins them into one ScanResult. startScan launches
 * a junk-file task and an app-cache-size task, each reporting to a callback object that writes
 * this manager's package-private list fields and done flags, and it subscribes to the process
 * list, which sets processesLoaded. The callbacks and the process subscription call notifyIfReady,
 * which does nothing until tempScanDone, systemScanDone and processesLoaded are all true and then
 * turns the stored lists into nodes for the listener. init must run before getInstance, and
 * ProcessManager must be initialised before startScan.
 */
package cache.manager;

import android.content.Context;
import android.os.AsyncTask;

import app.cache.scan.AppCacheSizeTask;
import app.cache.scan.JunkFileScanTask;

import cache.data.CacheGroup;
import cache.data.CacheNode;
import cache.data.ProcessInfo;
import cache.data.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class CacheScanManager {
    private static CacheScanManager instance;

    private Context context;
    private ProcessManager processManager;
    private JunkFileScanTask scanTask;
    private AppCacheSizeTask systemScanTask;

    /**
     * Each category list starts empty and is replaced wholesale by a scan callback's onFinish;
     * after an error, the lists from the constructor or from the last finished scan are the ones
     * converted.
     */
    ArrayList<CacheGroup> apkFiles;
    ArrayList<CacheGroup> tempFiles;
    ArrayList<CacheGroup> bigFiles;
    ArrayList<CacheGroup> logFiles;
    ArrayList<CacheGroup> appCaches;
    private ArrayList<ProcessInfo> runningApps;
    /**
     * One ScanResult object is reused across scans; notifyIfReady overwrites its node lists each
     * time.
     */
    private ScanResult result;

    /**
     * Package-private so the callbacks can set them: onBegin clears each flag and onFinish or
     * onError sets it, while startScan itself clears only processesLoaded.
     */
    boolean tempScanDone;
    boolean systemScanDone;
    private boolean processesLoaded;

    CacheScanListener listener;

    private CacheScanManager(Context context) {
        this.context = context.getApplicationContext();

        apkFiles = new ArrayList<>();
        logFiles = new ArrayList<>();
        tempFiles = new ArrayList<>();
        bigFiles = new ArrayList<>();
        appCaches = new ArrayList<>();
        runningApps = new ArrayList<>();
        result = new ScanResult();
    }

    public static void init(Context context) {
        if (instance == null) {
            // The lock is taken only while instance is null, and the second check keeps two racing
            // callers from building two managers.
            synchronized (CacheScanManager.class) {
                if (instance == null)
                    instance = new CacheScanManager(context);
            }
        }
    }

    public static CacheScanManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("You must be init CleanManager first");
        return instance;
    }

    /**
     * Flattens one level: each child of every group becomes a CacheNode tagged with type and
     * keeping its checked state; top-level groups are not added.
     */
    private ArrayList<CacheNode> toCacheNodes(ArrayList<CacheGroup> items, int type) {
        ArrayList<CacheNode> nodes = new ArrayList<>();
        CacheNode node;
        CacheGroup group;
        for (CacheGroup item : items) {
            for (int i = 0; i < item.getChildren().size(); i++) {
                group = item.getChildren().get(i);
                node = new CacheNode(group, type);
                node.setChecked(group.isChecked());
                nodes.add(node);
            }
        }
        return nodes;
    }

    final void notifyIfReady() {
        // Each process node starts checked; the other categories keep the checked state of their
        // groups.
        if (tempScanDone && systemScanDone && processesLoaded) {
            ArrayList<CacheNode> cacheNodes = new ArrayList<>();
            CacheNode cacheNode;
            for (ProcessInfo info : runningApps) {
                cacheNode = new CacheNode(info);
                cacheNode.setChecked(true);
                cacheNodes.add(cacheNode);
            }
            result.setProcessNodes(cacheNodes);
            // Each category has a fixed type; logs use 4 and temp files 3, so the types do not
            // follow call order.
            result.setAppCacheNodes(toCacheNodes(appCaches, 1));
            result.setApkNodes(toCacheNodes(apkFiles, 2));
            result.setLogNodes(toCacheNodes(logFiles, 4));
            result.setTempFileNodes(toCacheNodes(tempFiles, 3));
            result.setBigFileNodes(toCacheNodes(bigFiles, 5));

            listener.onResultReady(result);
        }
    }

    public void cancelScan() {
        // Only a task still RUNNING is cancelled, with interruption allowed; a finished or
        // never-started task is left alone, and the process subscription is not touched.
        if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            scanTask.cancel(true);
        }
        if (systemScanTask != null && systemScanTask.getStatus() == AsyncTask.Status.RUNNING) {
            systemScanTask.cancel(true);
        }
    }

    public void setListener(CacheScanListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        if (listener != null) {
            listener.onScanStarted();
        }

        // New task objects on each call, since an AsyncTask can be executed only once.
        scanTask = new JunkFileScanTask(new ScanTaskCallback(this));
        scanTask.execute();

        systemScanTask = new AppCacheSizeTask(new SystemScanTaskCallback(this));
        systemScanTask.execute();

        // Cleared before subscribing so notifyIfReady waits for this scan's process list.
        processesLoaded = false;
        processManager = ProcessManager.getInstance();
        // The list arrives on the main thread, as the two scan tasks report there, so only the
        // last of the three parts delivers the result.
        processManager.observeProcessList()
                .subscribe(processes -> {
                    processesLoaded = true;
                    // The cast holds because scanProcesses returns ProcessManager's processList,
                    // which is an ArrayList.
                    runningApps = (ArrayList<ProcessInfo>) processes;
                    if (listener != null) {
                        listener.onProcessesLoaded(runningApps);
                        notifyIfReady();
                    }
                });
    }

    /**
     * onScanStarted comes first; the per-group, grouped-list and process callbacks arrive as each
     * part progresses, and onResultReady when notifyIfReady finds all three parts done.
     */
    public interface CacheScanListener {

        void onScanStarted();

        void onResultReady(ScanResult result);

        void onCacheFound(CacheGroup group);

        void onProcessesLoaded(ArrayList<ProcessInfo> runningApps);

        void onCachesGrouped(ArrayList<CacheGroup> apkFiles, ArrayList<CacheGroup> logFiles, ArrayList<CacheGroup> tempFiles, ArrayList<CacheGroup> bigFiles);

        void onSystemCacheFound(CacheGroup group);

        void onSystemCachesFound(ArrayList<CacheGroup> appCaches);
    }


}
