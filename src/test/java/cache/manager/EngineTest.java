/*
 * Robolectric tests of the cleaning engine: memory observation, the bus's move to the main thread,
 * merging processes, deleting cache folders, how a scan's result waits for its three parts, the
 * thirty-second timeouts when parts stall, and how deep the junk scan goes. The scan tests take
 * over time by installing a TestScheduler as RxJava's computation scheduler and an immediate one
 * for IO, and choose which AsyncTask runs through an overriding executor. resetClock removes the
 * RxJava hooks after each test. Results reach the tests through a listener that keeps only
 * ScanResults.
 */
package cache.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import app.cache.scan.JunkFileScanTask;
import app.cache.scan.listener.ScanListener;
import cache.data.CacheGroup;
import cache.data.ProcessInfo;
import cache.data.ScanResult;
import cleaner.engine.core.common.bus.RxBus;

import com.torteren.cleaner2020.HostTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EngineTest extends HostTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Installed as the computation scheduler in scanStalledFor; anything scheduled on it fires
     * only when a test calls advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Filled by recorder.onResultReady; tests check how many results have come.
     */
    private final List<ScanResult> results = new ArrayList<>();
    /**
     * Keeps each ScanResult and ignores every other callback.
     */
    private final CacheScanManager.CacheScanListener recorder = new CacheScanManager.CacheScanListener() {
        public void onScanStarted() {}
        public void onResultReady(ScanResult result) { results.add(result); }
        public void onCacheFound(CacheGroup group) {}
        public void onProcessesLoaded(ArrayList<ProcessInfo> runningApps) {}
        public void onCachesGrouped(ArrayList<CacheGroup> apks, ArrayList<CacheGroup> logs, ArrayList<CacheGroup> temps, ArrayList<CacheGroup> bigs) {}
        public void onSystemCacheFound(CacheGroup group) {}
        public void onSystemCachesFound(ArrayList<CacheGroup> appCaches) {}
    };

    @After
    public void resetClock() {
        // Removes the scheduler hooks that scanStalledFor installs, so later tests get the real
        // schedulers.
        RxJavaHooks.reset();
    }

    @Test
    public void appStartGivesTheDeviceMemory() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 123456789L;
        // Whatever availMem is set to here is what observeAvailableMemory is expected to report.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // The first line of /proc/meminfo is MemTotal in kB, such as "MemTotal: 16000 kB", whose
        // second field gives 16000 * 1024 bytes; observeTotalMemory must report that figure.
        String first = new BufferedReader(new FileReader("/proc/meminfo")).readLine();
        long total = Long.parseLong(first.split("\\s+")[1]) * 1024;

        List<Long> seen = new ArrayList<>();
        CategoryManager.getInstance().observeAvailableMemory().subscribe(seen::add);
        CategoryManager.getInstance().observeTotalMemory().subscribe(seen::add);
        run(500);
        // containsAll ignores order and extra values, so the two observables may emit in any order
        // or more than once.
        assertTrue(seen.containsAll(Arrays.asList(123456789L, total)));
    }

    @Test
    public void busDeliversOnTheMainThreadWhatAnyThreadPosts() throws Exception {
        List<Thread> threads = new ArrayList<>();
        // Subscribes before the post, because the bus keeps no past events.
        RxBus.getDefault().observe(String.class).subscribe(event -> threads.add(Thread.currentThread()));
        Thread poster = new Thread(() -> RxBus.getDefault().post("scan"));
        poster.start();
        // join makes sure the post has happened on the other thread before delivery is awaited.
        poster.join();
        run(100);
        // Exactly one delivery, on the main looper's thread, even though onNext ran on poster.
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), threads);
    }

    @Test
    public void processesOfOnePidMergeAndThoseOfNoAppAreLeftOut() {
        // Only these two packages are installed, so system_daemon below belongs to no known app.
        for (String name : new String[]{"com.example.a", "com.example.b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Each package has two process entries that share a pid, and b is listed before a.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.b", 20, null),
                new ActivityManager.RunningAppProcessInfo("com.example.b:push", 20, null),
                new ActivityManager.RunningAppProcessInfo("com.example.a", 30, null),
                new ActivityManager.RunningAppProcessInfo("com.example.a:remote", 30, null),
                new ActivityManager.RunningAppProcessInfo("system_daemon", 7, null)));
        List<ProcessInfo> processes = ProcessManager.getInstance().scanProcesses();
        // The two entries of each package merge into one ProcessInfo, and system_daemon is
        // dropped.
        assertEquals(2, processes.size());
        // a comes first although b was listed first, so the list is ordered by memory, largest
        // first.
        assertEquals("com.example.a", processes.get(0).getPackageName());
        assertEquals(60 * 1024, processes.get(0).getMemory());
        assertEquals("com.example.b", processes.get(1).getPackageName());
        assertEquals(40 * 1024, processes.get(1).getMemory());
    }

    @Test
    public void deleteCacheDirsStopsAtAFailingPath() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File before = new File(root, "before/x.tmp");
        File after = new File(root, "after.tmp");
        // before sits in its own folder so the folder's removal can be checked; all three
        // creations must succeed, or the rest proves nothing.
        assertTrue(before.getParentFile().mkdirs() && before.createNewFile() && after.createNewFile());
        CleanManager.init(app);
        // The null in the middle fails: false comes back, the folder listed before it is gone, and
        // the file listed after it is untouched, so deletion goes through the list in order and
        // stops at the failure.
        assertFalse(CleanManager.getInstance().deleteCacheDirs(Arrays.asList(before.getParent(), null, after.getPath())));
        assertFalse(before.getParentFile().exists());
        assertTrue(after.exists());
    }

    @Test
    public void resultWaitsForAllThreeParts() throws Exception {
        CacheScanManager.init(app);
        CacheScanManager manager = CacheScanManager.getInstance();
        manager.setListener(recorder);
        // These two callbacks report the file scan and the app cache scan as finished, both with
        // empty lists.
        new ScanTaskCallback(manager).onFinish(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        new SystemScanTaskCallback(manager).onFinish(new ArrayList<>());
        // Two of the three parts done is not enough, so there is no result yet.
        assertTrue(results.isEmpty());
        // The third part is marked done by setting the private processesLoaded flag through
        // reflection; renaming that field in CacheScanManager makes getDeclaredField fail here.
        Field loaded = CacheScanManager.class.getDeclaredField("processesLoaded");
        loaded.setAccessible(true);
        loaded.set(manager, true);
        manager.notifyIfReady();
        // With all three parts done, notifyIfReady reports exactly one result.
        assertEquals(1, results.size());
    }

    /**
     * Starts a scan in which only the task at the given place of the queue (0 the file scan, 1 the
     * app cache scan, -1 neither) runs, and lets the given seconds pass on the scans' clock.
     */
    private List<ScanResult> scanStalledFor(int runs, boolean leave, long seconds) throws Exception {
        // The stall tests rely on the scan's timeouts running on the computation scheduler, which
        // is now clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        // IO work runs at once on the calling thread.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // An array because the executor lambda must change it, and a lambda can only capture
        // effectively final locals.
        int[] place = {0};
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            // Every submitted task moves place up by one, counting from 0; tasks whose place does
            // not match are dropped and never run, so their part of the scan stalls.
            if (place[0]++ == runs) work.run();
        });
        // One running process, the app itself, so the process part has something to load.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 42, null)));
        CacheScanManager.init(app);
        CacheScanManager manager = CacheScanManager.getInstance();
        manager.setListener(recorder);
        manager.startScan();
        run(100);
        // Cancels before the clock moves, so a timeout that fires afterwards finds the scan
        // already left.
        if (leave) manager.cancelScan();
        // Moves only the RxJava clock; dropped tasks still never run, so any result must come from
        // a timeout.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        return results;
    }

    @Test
    public void aStalledFileScanGivesTheResultAfterThirtySeconds() throws Exception {
        // Nothing has come at 29 seconds; one more second reaches exactly 30 and the result
        // appears, which puts the timeout at 30 seconds.
        assertTrue(scanStalledFor(1, false, 29).isEmpty());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(1, results.size());
    }

    @Test
    public void aStalledAppCacheScanGivesTheResultAfterThirtySeconds() throws Exception {
        // Here only the app cache scan is dropped, and exactly 30 seconds brings the result.
        assertEquals(1, scanStalledFor(0, false, 30).size());
    }

    @Test
    public void whenBothScansStallTheFirstTimeoutGivesTheResult() throws Exception {
        // Both parts stall, yet one result comes rather than two: only the first timeout to fire
        // reports.
        assertEquals(1, scanStalledFor(-1, false, 30).size());
    }

    @Test
    public void aScanLeftBeforeItsTimeoutReportsNothing() throws Exception {
        // Calling cancelScan before the timeouts keeps them from reporting, even with both scans
        // stalled.
        assertTrue(scanStalledFor(-1, true, 30).isEmpty());
    }

    @Test
    public void freeStorageReportsTheSystemsLaterAnswer() {
        CleanManager.init(app);
        // Even with no paths given, the call reports true.
        assertTrue(CleanManager.getInstance().freeStorage(Collections.emptyList()));
    }

    @Test
    public void junkScanGoesFiveFoldersDeep() throws Exception {
        // deepest lies five folders below the storage root, and tooDeep is one level further down.
        File deepest = new File(Environment.getExternalStorageDirectory(), "1/2/3/4/5");
        File tooDeep = new File(deepest, "6");
        // mkdirs on tooDeep creates every level, deepest included.
        assertTrue(tooDeep.mkdirs());
        for (File log : new File[]{new File(deepest, "found.log"), new File(tooDeep, "missed.log")}) {
            // Each log gets one byte, so neither file is empty.
            try (FileOutputStream out = new FileOutputStream(log)) {
                out.write(1);
            }
        }
        List<CacheGroup> logs = new ArrayList<>();
        new JunkFileScanTask(new ScanListener() {
            public void onBegin() {}
            public void onProgress(CacheGroup group) {}
            public void onError() {}
            public void onCancel() {}
            public void onFinish(ArrayList<CacheGroup> apks, ArrayList<CacheGroup> logGroups, ArrayList<CacheGroup> temps, ArrayList<CacheGroup> bigs) {
                // The logs come as children of the first group in the log list; only their count
                // and names are checked.
                logs.addAll(logGroups.get(0).getChildren());
            }
        }).execute();
        run(1000);
        // Only found.log at depth five is reported; missed.log at depth six is not.
        assertEquals(1, logs.size());
        assertEquals("found.log", logs.get(0).getTitle());
    }
}
