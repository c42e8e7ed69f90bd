/*
 * Lists running app processes with their memory use and kills background processes by package.
 * scanProcesses builds ProcessInfo entries from ActivityManager's running processes, sorts them
 * with SizeComparator, merges neighbouring entries with the same pid, and stores the outcome in
 * the shared processList that getProcessList returns and observeProcessList emits.
 * killPackagesAsync kills a set of packages on the io scheduler and reports the summed change in
 * available memory on the main thread. init must run before getInstance.
 */
package cache.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cache.data.ProcessInfo;
import cache.data.SizeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ProcessManager {
    private static ProcessManager instance;

    private ActivityManager activityManager;
    private PackageManager packageManager;

    private Context context;
    private List<ProcessInfo> processList;
    /**
     * Scratch list rebuilt by each scan before merging; processList holds the merged result.
     */
    private List<ProcessInfo> processes;
    /**
     * Reused by killProcessAndMeasure for both of its readings, each call refilling it.
     */
    private ActivityManager.MemoryInfo memoryInfo;

    private ProcessManager(Context context) {
        this.context = context;
        processList = new ArrayList<>();
        packageManager = this.context.getPackageManager();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
    }

    public static ProcessManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must be init ProcessManager first");
        }
        return instance;
    }

    public static void init(Context context) {
        if (instance == null)
            instance = new ProcessManager(context);
    }

    public rx.Observable<Long> killPackagesAsync(Set<String> packages) {
        return rx.Observable.create(new ProcessSizeOnSubscribe(this, packages))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void killProcess(String packageName) {
        try {
            // A process name such as pkg.name:remote is cut to pkg.name, since
            // killBackgroundProcesses takes a package name.
            if (packageName.contains(":")) {
                String[] pkgSplit = packageName.split(":");
                packageName = pkgSplit[0];
            }
            activityManager.killBackgroundProcesses(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long killProcessAndMeasure(String packageName) {
        // Available memory is read before and after the kill and the difference returned in bytes:
        // 800 MB before and 850 MB after gives 50 MB; zero or negative when nothing was freed.
        activityManager.getMemoryInfo(memoryInfo);

        long availableMemory = memoryInfo.availMem;
        try {
            killProcess(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem - availableMemory;
    }

    public List<ProcessInfo> getProcessList() {
        return processList;
    }

    public rx.Observable<List<ProcessInfo>> observeProcessList() {
        return rx.Observable.create(new CacheListOnSubscribe(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public List<ProcessInfo> scanProcesses() {
        processes = new ArrayList<>();
        ProcessInfo processInfo;
        for (ActivityManager.RunningAppProcessInfo running : activityManager.getRunningAppProcesses()) {
            try {
                // The part before any colon names the package, so every process of one app gets
                // that app's label and icon.
                ApplicationInfo app = packageManager.getApplicationInfo(running.processName.split(":")[0], 0);
                processInfo = new ProcessInfo();
                processInfo.setPid(running.pid);
                processInfo.setPackageName(running.processName);
                processInfo.setTitle(packageManager.getApplicationLabel(app).toString());
                processInfo.setIcon(packageManager.getApplicationIcon(app));
                // getTotalPss is in KB.
                processInfo.setMemory(activityManager.getProcessMemoryInfo(new int[]{running.pid})[0].getTotalPss() * 1024L);
                processes.add(processInfo);
            } catch (PackageManager.NameNotFoundException e) {
                // A process of no installed app, such as a system daemon, is left out.
            }
        }

        Collections.sort(processes, new SizeComparator());

        int lastIdx = -1;
        int lastPid = 0;
        // Cleared, not replaced, so a list handed out earlier by getProcessList now shows this
        // scan's entries.
        processList.clear();
        // merge consecutive entries of the same process into one
        for (int i = 0; i < processes.size(); i++) {
            processInfo = processes.get(i);
            // Example: pids 10 (memory 2048), 10 (1024), 11 (512) in that order give two entries,
            // pid 10 with 3072 and pid 11 with 512; only adjacent equal pids merge.
            if (lastPid == processInfo.getPid()) {
                ProcessInfo lastInfo = processList.get(lastIdx);
                lastInfo.setMemory(lastInfo.getMemory() + processInfo.getMemory());
            } else {
                lastIdx++;
                processList.add(processInfo);
                lastPid = processInfo.getPid();
            }
        }
        return processList;
    }

}
