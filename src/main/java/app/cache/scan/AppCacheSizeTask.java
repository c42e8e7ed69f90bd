package app.cache.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;

import cache.data.CacheGroup;
import app.cache.scan.listener.SystemScanListener;

import android.content.pm.IPackageStatsObserver;

import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.base.App;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class AppCacheSizeTask extends AsyncTask<Void, Void, Void> {

    private ArrayList<CacheGroup> sizedItems;
    private HashMap<String, String> packageLabels;
    private SystemScanListener listener;
    private int totalCount;
    private int completedCount;
    private long totalSize = 0;
    private boolean running = true;

    public AppCacheSizeTask(SystemScanListener listener) {
        this.listener = listener;
    }

    private void querySize(String targetPackage, IPackageStatsObserver.Stub callback) {
        if (isCancelled()) {
            return;
        }
        try {
            PackageManager pm = App.instance.getPackageManager();
            // getPackageSizeInfo is looked up by reflection each time. Any failure is only
            // printed, and the package then counts as completed.
            Method methodGetPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            methodGetPackageSizeInfo.invoke(pm, targetPackage, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
            countCompleted();
        }
    }

    // Completion is counted when the observer answers or the call throws. An early return on
    // cancel skips this count, so onFinish is then never sent.
    private synchronized void countCompleted() {
        ++completedCount;
        if (completedCount == totalCount) {
            CacheGroup root = new CacheGroup();
            root.setName(App.instance.getString(R.string.system_cache));
            root.setSize(this.totalSize);
            root.setChildren(this.sizedItems);
            root.setExpanded(true);
            root.setChecked(false);
            root.setRecommended(false);
            Collections.sort(sizedItems);
            Collections.reverse(sizedItems);
            ArrayList<CacheGroup> results = new ArrayList<>();
            results.add(root);
            listener.onFinish(results);
        }
    }

    // callback
    private class SizeStatsCallback extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            if (succeeded && pStats != null) {
                CacheGroup record = new CacheGroup();
                record.setPath(pStats.packageName);
                record.setName(pStats.packageName);
                // Internal and external cache are added together, for example 1024 + 2048 = 3072
                // bytes.
                record.setSize(pStats.cacheSize + pStats.externalCacheSize);
                // Zero-size packages are still reported to onProgress but are left out of the
                // result and the total. Answers come on binder threads, so the list and total are
                // updated under the same lock as countCompleted's sort.
                synchronized (AppCacheSizeTask.this) {
                    if (record.getSize() > 0) {
                        AppCacheSizeTask.this.sizedItems.add(record);
                        AppCacheSizeTask.this.totalSize += record.getSize();
                    }
                }
                AppCacheSizeTask.this.listener.onProgress(record);
            }
            countCompleted();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        listener.onBegin();
        if (isCancelled()) {
            listener.onCancel();
            return null;
        }
        PackageManager packageManager = App.getInstance().getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_GIDS);
        SizeStatsCallback observer = new SizeStatsCallback();
        // With no installed packages the loop never runs, so onFinish is never called.
        totalCount = packages.size();
        sizedItems = new ArrayList<>();
        packageLabels = new HashMap<>();
        for (int i = 0; i < totalCount; i++) {
            ApplicationInfo installedApp = packages.get(i);
            packageLabels.put(installedApp.packageName, packageManager.getApplicationLabel(installedApp).toString());
            querySize(installedApp.packageName, observer);
        }
        running = false;
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 超时仍未完成时通知监听器
        Observable.timer(30000, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (running && !isCancelled()){
                    listener.onError();
                }
            }
        });
    }
}
