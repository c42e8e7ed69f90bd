/*
 * Gives the app's Robolectric tests a shared base. Two shadows replace the platform's
 * process-memory query and its free-storage request with device-like answers. The static run
 * helper advances wall time and the paused main looper together. An @After step resets static
 * fields of several app classes by reflection. Subclasses call run after starting work, so
 * background threads and posted main-thread messages both get time to finish, and clearSingletons
 * makes the next test build fresh instances.
 */
package com.torteren.cleaner2020;

import android.app.ActivityManager;
import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.os.Debug;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test in the Robolectric host with the device's process memory, and clears the app's
 * singletons afterwards, since the host keeps static state from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostTest.DeviceActivityManager.class, HostTest.DevicePackageManager.class})
public abstract class HostTest {

    /** The device's process memory, which Robolectric does not fake: a process takes its pid in KB. */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // Each MemoryInfo gets only otherPss, set to the pid itself, so pids 30 and 20 report
            // 30 KB and 20 KB; every other field keeps its default.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = pids[i];
            }
            return infos;
        }
    }

    /** The device's storage service, which answers a request to free storage a moment after it returns. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class DevicePackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
            // The observer is called on a new thread after a 100 ms sleep, not before this method
            // returns, so callers see the callback arrive asynchronously; a failure is rethrown on
            // that thread and never reaches the caller.
            new Thread(() -> {
                try {
                    Thread.sleep(100);
                    observer.onRemoveCompleted(null, true);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();
        }
    }

    /** Lets the background work and the main looper run for about the given time. */
    public static void run(long millis) throws InterruptedException {
        // Each pass sleeps 25 ms for background threads, then moves the main looper 50 ms forward.
        // So run(4000) makes 80 passes: about 2 s of wall time and 4 s of looper time. A millis
        // that is not a multiple of 50 rounds up to the next pass, and zero or a negative value
        // does nothing.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @After
    public void clearSingletons() throws Exception {
        // Classes are found by name, so renaming a class or its field makes this fail after the
        // test with ClassNotFoundException or NoSuchFieldException; each static instance is set to
        // null.
        for (String name : new String[]{"cache.manager.CategoryManager", "cache.manager.MemoryManager",
                "cache.manager.ProcessManager", "cache.manager.CacheScanManager", "cache.manager.CleanManager"}) {
            clear(Class.forName(name), "instance", null);
        }
        // Resetting launched to false lets the next test see a first launch again.
        clear(Class.forName("core.files.app.utils.LaunchPolicy"), "launched", false);
    }

    // Sets a static field, private or not, through reflection; the null target passed to set is
    // valid only because the field is static.
    private static void clear(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
