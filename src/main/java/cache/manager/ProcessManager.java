package cache.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import cache.data.ProcessInfo;
import cache.data.SizeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Singleton; init must run before getInstance, which otherwise throws. Later init calls ignore
 * their context.
 */
public class ProcessManager {
    private static ProcessManager instance;

    private ActivityManager activityManager;
    private PackageManager packageManager;

    private Context context;
    private List<ProcessInfo> processList;
    private List<ProcessInfo> processes;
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

    public d.b_2<Long> killPackagesAsync(Set<String> packages) {
        return d.b_2.a(new ProcessSizeOnSubscribe(this, packages))
                .b(d.g.a_2.b())
                .a(d.a.b.a_2.a());
    }

    /**
     * A process name such as "app.name:remote" is cut to "app.name", since killBackgroundProcesses
     * takes a package name. Exceptions, including one from a null name, are printed and swallowed.
     */
    public void killProcess(String packageName) {
        try {
            if (packageName.contains(":")) {
                String[] pkgSplit = packageName.split(":");
                packageName = pkgSplit[0];
            }
            activityManager.killBackgroundProcesses(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rise in available memory across the kill, in bytes; it can be 0 or negative when
     * other memory use changes meanwhile. Both readings reuse the shared memoryInfo field.
     */
    public long killProcessAndMeasure(String packageName) {
        activityManager.getMemoryInfo(memoryInfo);

        long availableMemory = memoryInfo.availMem;
        try {
            killProcess(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activityManager.getMemoryInfo(memoryInfo);
        long cleaned = memoryInfo.availMem - availableMemory;
        return cleaned;
    }

    /**
     * Same list object that scanProcesses clears and refills.
     */
    public List<ProcessInfo> getProcessList() {
        return processList;
    }

    public d.b_2<List<ProcessInfo>> observeProcessList() {
        return d.b_2.a(new CacheListOnSubscribe(this))
                .b(d.g.a_2.b())
                .a(d.a.b.a_2.a());
    }

    public List<ProcessInfo> scanProcesses() {
        processes = new ArrayList<>();
        ProcessInfo processInfo;

        Comparator<ProcessInfo> comparator = new SizeComparator();
        Collections.sort(processes, comparator);

        int lastIdx = -1;
        int lastPid = 0;
        // Cleared in place, so anyone holding the list from getProcessList sees the new contents.
        processList.clear();
        // merge consecutive entries of the same process into one
        for (int i = 0; i < processes.size(); i++) {
            processInfo = processes.get(i);
            // lastIdx is the position in processList of the entry that later repeats are summed
            // into.
            if (lastPid == processInfo.getPid()) {
                ProcessInfo lastInfo = processes.get(lastIdx);
                processList.get(lastIdx).setMemory(lastInfo.getMemory() + processInfo.getMemory());
            } else {
                lastIdx++;
                processList.add(processInfo);
                lastPid = processInfo.getPid();
            }
        }
        return processList;
    }

}
