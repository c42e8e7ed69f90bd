/*
 * Walks external storage on a background thread and sorts matching files into four groups (cache,
 * APK, large and log files), using the FileTypes checks. Each matched file is reported to the
 * listener as soon as it is found. When the walk ends, doInBackground sorts the children of each
 * group with a positive total size and adds that group to its own list. onPostExecute then hands
 * the four lists to onFinish. A 30-second timer started in onPreExecute reports onError if
 * onPostExecute has not yet run and the task is not cancelled.
 */
package app.cache.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import app.cleaner.cache.filter.FileTypes;
import cache.data.CacheGroup;
import cache.model.CacheItem;
import app.cache.scan.listener.ScanListener;
import cache.util.FileDeleter;

import com.torteren.cleaner2020.base.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

/**
 *
 * 扫描垃圾文件
 */
public class JunkFileScanTask extends AsyncTask<Void, Void, Void>{

    /**
     * Every listener call in this class is made on the background thread, except onFinish
     * and onError.
     */
    private ScanListener listener;
    /**
     * Each group gathers its children and a running size total during the walk. The groups are
     * created once in the constructor and are filled by a single execution, since an AsyncTask
     * runs only once.
     */
    private CacheGroup tempGroup;
    private CacheGroup apkGroup;
    private CacheGroup bigFileGroup;
    private CacheGroup logGroup;
    /**
     * Gets every group that has a positive size, in the order cache, APK, large, log. Each
     * per-kind list below holds at most that one group.
     */
    private ArrayList<CacheGroup> allGroups;
    private ArrayList<CacheGroup> tempGroups;
    private ArrayList<CacheGroup> apkGroups;
    private ArrayList<CacheGroup> bigFileGroups;
    private ArrayList<CacheGroup> logGroups;
    /**
     * The root is depth 0. Files are read at depths 0 to 5, and a directory found at depth 5 is
     * not entered, because the recursion check requires currentDepth < maxDepth.
     */
    private final int maxDepth = 5; //遍历的文件最大深度
    /**
     * Only onPostExecute clears this. While it is true and the task is not cancelled, the timer in
     * onPreExecute still reports a timeout.
     */
    private boolean loading = true;

    public JunkFileScanTask(ScanListener listener) {
        super();
        this.listener = listener;
        this.tempGroup = new CacheGroup();
        this.apkGroup = new CacheGroup();
        this.bigFileGroup = new CacheGroup();
        this.logGroup = new CacheGroup();
        this.allGroups = new ArrayList<>();
        this.tempGroups = new ArrayList<>();
        this.apkGroups = new ArrayList<>();
        this.bigFileGroups = new ArrayList<>();
        this.logGroups = new ArrayList<>();
    }

    /**
     * Every item starts unchecked, expanded and recommended. Callers may change recommended
     * afterwards, as the log branch does.
     */
    private CacheGroup createItem(File file){
        CacheGroup cacheItem = new CacheGroup();
        cacheItem.setSize(file.length()); //文件大小
        cacheItem.setName(file.getName());    //文件名称
        cacheItem.setPath(file.getAbsolutePath());    //文件路径
        cacheItem.setChecked(false); //是否选中
        cacheItem.setExpanded(true);  //是否展开
        cacheItem.setRecommended(true);
        return cacheItem;
    }


    //递归清扫，向下扫描
    private void scanDirectory(File rootDirectory,int currentDepth){
        // A null or missing directory is skipped without any report.
        if(rootDirectory!=null&&rootDirectory.exists()){
            // The recursion already stops at maxDepth, so this guard only matters for a depth
            // passed in from outside.
            if(currentDepth > maxDepth){
                return;
            }
            // Cancellation is checked once per directory and once per entry, so a cancel stops the
            // walk quickly. AsyncTask then calls onCancelled instead of onPostExecute, so onFinish
            // is not sent.
            if(isCancelled()){
                return;
            }
            File[]  files = rootDirectory.listFiles();
            // listFiles returns null for a non-directory or on an I/O error.
            if(files!=null){
                for(File file : files){
                    if(isCancelled()){
                        return;
                    }
                    if(file.isFile()){
                        CacheGroup junkFile = null;
                        // The type checks are tried in a fixed order and the first match wins. A
                        // file that is both a cache file and a large file goes only to tempGroup.
                        if(FileTypes.isCacheFile(file)){
                            junkFile = createItem(file);
                            tempGroup.getChildren().add(junkFile);
                            tempGroup.setSize(tempGroup.getSize()+junkFile.getSize());
                            // 按已安装应用的版本标记该分组
                            final CacheItem cacheFile = FileDeleter.findCacheItem(file.getAbsolutePath());
                            if (cacheFile != null) {
                                if (!TextUtils.isEmpty(cacheFile.getPackageName())) {
                                    boolean isVersionOk = isInstalledVersionAtLeast(
                                            cacheFile.getVersionCode(), cacheFile.getPackageName());
                                    tempGroup.setRecommended(isVersionOk);
                                }
                            }
                        }else if(FileTypes.isApkFile(file)){
                            junkFile = createItem(file);
                            apkGroup.getChildren().add(junkFile);
                            apkGroup.setSize(apkGroup.getSize()+junkFile.getSize());
                        }else if(FileTypes.isLargeFile(file)){
                            junkFile = createItem(file);
                            bigFileGroup.getChildren().add(junkFile);
                            bigFileGroup.setSize(bigFileGroup.getSize()+junkFile.getSize());
                        }else if(FileTypes.isLogFile(file)){
                            junkFile = createItem(file);
                            // Log files are never recommended one by one, unlike the other kinds.
                            junkFile.setRecommended(false);
                            logGroup.getChildren().add(junkFile);
                            logGroup.setSize(logGroup.getSize()+junkFile.getSize());
                        }

                        // A file that matches none of the four checks gives null and is not
                        // reported.
                        if(junkFile!=null){
                            listener.onProgress(junkFile);
                        }
                    }else {
                        if(currentDepth < maxDepth){
                            scanDirectory(file,currentDepth+1);
                        }
                    }
                }
            }
        }
    }


    /**
     * Checks whether the installed version of a package is at least the given version code.
     *
     * @param versionCode
     *         minimum version code
     * @param packageName
     *         package name of the installed apk
     * @return true if the package is installed with a version code not below versionCode
     */
    private boolean isInstalledVersionAtLeast(final int versionCode,
                                              final String packageName) {
        try {
            final PackageInfo packageInfo = App.instance
                    .getPackageManager()
                    .getPackageInfo(packageName, 0);

            // For example, versionCode 5 against installed version 7 gives true, and 8 against 7
            // gives false.
            if (versionCode <= packageInfo.versionCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed
        }
        return false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // onBegin fires before the cancel check, so a task cancelled before it starts still sends
        // onBegin and then onCancel.
        listener.onBegin();
        if(isCancelled()){
            listener.onCancel();
            return null;
        }
        File root = Environment.getExternalStorageDirectory();
        if(root != null){
            scanDirectory(root,0);
        }
        // A group is kept only if its total size is positive, so files that are all zero-length
        // are dropped even though they are children.
        if(tempGroup.getSize()>0){
            // Sorting and then reversing leaves the children in the reverse of CacheGroup's
            // natural order.
            Collections.sort(tempGroup.getChildren());
            Collections.reverse(tempGroup.getChildren());
            allGroups.add(tempGroup);
            tempGroups.add(tempGroup);
        }
        if(apkGroup.getSize()>0){
            Collections.sort(apkGroup.getChildren());
            Collections.reverse(apkGroup.getChildren());
            allGroups.add(apkGroup);
            apkGroups.add(apkGroup);
        }

        if(bigFileGroup.getSize()>0){
            Collections.sort(bigFileGroup.getChildren());
            Collections.reverse(bigFileGroup.getChildren());
            allGroups.add(bigFileGroup);
            bigFileGroups.add(bigFileGroup);
        }
        if(logGroup.getSize()>0){
            Collections.sort(logGroup.getChildren());
            Collections.reverse(logGroup.getChildren());
            allGroups.add(logGroup);
            logGroups.add(logGroup);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 超时仍未完成时通知监听器
        Observable.timer(30000, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (loading && !isCancelled()){
                    listener.onError();
                }
            }
        });
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread. Any of the lists may be empty when no file of that kind had a
        // positive size.
        listener.onFinish(apkGroups,logGroups,tempGroups,bigFileGroups);
        loading = false;
        super.onPostExecute(aVoid);
    }
}
