/*
 * Drives the storage-cleaning screen in the host against a prepared device. The @Before step
 * writes files of several kinds, installs two packages with cache sizes and gives both of them
 * running processes. Each test opens StorageActivity, lets its scans run, then reads the
 * expandable list's groups, rows and header text. Groups 0 to 5 are running apps, cache junk,
 * APKs, temp files, log files and big files. Row positions are shifted by one for the list header.
 * close destroys the activity after every test, so each test must call open.
 */
package com.torteren.cleaner2020.view.category.storage;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cache.data.CacheNode;
import cache.data.CacheTarget;
import cleaner.engine.core.common.SizeFormatter;

import com.torteren.cleaner2020.HostTest;
import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.view.main.MainActivity;
import com.torteren.cleaner2020.wid.CleanCompleteDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JunkScreenTest extends HostTest {
    private File root;
    private ActivityController<StorageActivity> controller;
    private StorageActivity activity;
    private StorageFragment fragment;

    /** A phone with junk files of each kind, two apps with caches, and their running processes. */
    @Before
    public void device() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // Sizes are in bytes: 100, 200, 300 and 50. The temp, APK and log groups each find one
        // file, and note.txt matches no group at all.
        write("a/junk.tmp", 100);
        write("old.apk", 200);
        write("a/b/app.log", 300);
        write("note.txt", 50);
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "movie.mp4"), "rw")) {
            // setLength makes a 10 MB file without writing its bytes; it is the only file the
            // big-files group lists.
            big.setLength(10 * 1024 * 1024);
        }
        Application app = RuntimeEnvironment.getApplication();
        // com.example.a has 1000 + 24 bytes of cache, shown as 1 KB in the cache group;
        // com.example.b has none and stays out of that group.
        install(app, "com.example.a", 1000, 24);
        install(app, "com.example.b", 0, 0);
        // Through DeviceActivityManager, pids 30 and 20 count as 30 KB and 20 KB, which is why the
        // running-apps group totals 50 KB.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.a", 30, null),
                new ActivityManager.RunningAppProcessInfo("com.example.b", 20, null)));
    }

    private void write(String path, int size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Registers a package marked installed, together with its PackageStats, so the screen's cache
     * query has sizes to read.
     */
    private static void install(Application app, String name, long cache, long externalCache) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(name);
        stats.cacheSize = cache;
        stats.externalCacheSize = externalCache;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(StorageActivity.class).setup();
        activity = controller.get();
        // setup has taken the activity through resume, so the fragment is already attached in the
        // R.id.content container.
        fragment = (StorageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @After
    public void close() {
        controller.destroy();
    }

    private CacheTarget group(int position) {
        return (CacheTarget) fragment.mListView.getExpandableListAdapter().getGroup(position);
    }

    private List<String> children(int position) {
        List<String> names = new ArrayList<>();
        // A group with no items yet yields an empty list rather than failing.
        if (group(position).getItems() != null) {
            for (CacheNode node : group(position).getItems()) {
                // A node with a cache group is named by that group's title, and any other node by
                // its process's package name.
                names.add(node.getCacheGroup() != null ? node.getCacheGroup().getTitle() : node.getProcessInfo().getPackageName());
            }
        }
        return names;
    }

    private String header() {
        return ((TextView) fragment.getView().getRootView().findViewById(R.id.tv_total_size)).getText().toString();
    }

    /** The row at a position of the list, after its header. */
    private View row(int position) {
        // Counts visible rows, group and child rows alike, so after group 2 is expanded, row(3) is
        // that group's first child.
        return fragment.mListView.getChildAt(position + 1);
    }

    @Test
    public void opensFromTheDrawerWithToolbarAndSixLoadingGroups() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_storage).performClick();
        List<Runnable> scans = new ArrayList<>();
        // Queued scan runnables are only collected and never run, so every group except running
        // apps stays in its loading state.
        ShadowPausedAsyncTask.overrideExecutor(scans::add); // the file and cache scans wait
        open();
        // The drawer click only records the intent; open builds the StorageActivity on its own.
        assertEquals(StorageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Cleaner 2020", activity.getSupportActionBar().getTitle());
        String[] titles = {"Running apps", "Cache junk", "Unuseful APK", "Temp files", "Log files", "Big files"};
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], group(i).getTitle());
            assertTrue(i == 0 || group(i).isLoading());
        }
        // A loading group shows its progress bar in place of its checkbox.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.pb_junk).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.cb_junk).getVisibility());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanFillsEachGroupWithItsKind() throws Exception {
        open();
        // 3000 ms of looper time, about 1.5 s of wall time, lets the scans and the delayed storage
        // callbacks finish.
        run(3000);
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), children(0));
        assertEquals(Arrays.asList("com.example.a"), children(1));
        assertEquals(Arrays.asList("old.apk"), children(2));
        assertEquals(Arrays.asList("junk.tmp"), children(3));
        assertEquals(Arrays.asList("app.log"), children(4));
        assertEquals(Arrays.asList("movie.mp4"), children(5));
        assertEquals("50 KB", group(0).getSizeText());
        assertEquals("1 KB", group(1).getSizeText());
        assertEquals("10 MB", group(5).getSizeText());
        for (int i = 0; i < 6; i++) {
            assertFalse(group(i).isLoading());
        }
        assertEquals(View.GONE, row(0).findViewById(R.id.pb_junk).getVisibility());
        assertEquals(View.VISIBLE, fragment.mCleanView.getVisibility());
        // The first header counts 50 KB of running apps plus 100 + 200 + 300 bytes of temp, APK
        // and log files. The cache and big-file groups start out uncounted.
        assertEquals(SizeFormatter.format(50 * 1024 + 600), header());
    }

    @Test
    public void tapsExpandGroupsAndChecksSelectWhatTheHeaderCounts() throws Exception {
        open();
        run(3000);
        // A click on a group row toggles its expansion; each run lets the click's posted work take
        // effect before the check.
        row(2).performClick();
        run(200);
        assertTrue(fragment.mListView.isGroupExpanded(2));
        row(2).performClick();
        run(200);
        assertFalse(fragment.mListView.isGroupExpanded(2));

        ((CheckBox) row(1).findViewById(R.id.cb_junk)).performClick();
        run(200);
        assertTrue(group(1).getItem(0).isChecked());
        assertEquals("51 KB", header());

        // Expanding group 2 shifts the rows below it, so row(3) is now the old.apk child rather
        // than group 3.
        row(2).performClick();
        run(200);
        ((CheckBox) row(3).findViewById(R.id.cb_junk)).performClick();
        run(200);
        assertTrue(group(2).getItem(0).isChecked());
        assertEquals(SizeFormatter.format(51 * 1024 + 200), header());
        ((CheckBox) row(1).findViewById(R.id.cb_junk)).performClick();
        run(200);
        assertFalse(group(1).getItem(0).isChecked());
        assertEquals(SizeFormatter.format(50 * 1024 + 200), header());
    }

    @Test
    public void aRecycledRowLeavesTheChecksOfItsFormerItem() throws Exception {
        open();
        run(3000);
        // Rows are built straight through the adapter, so one view can be rebound to another
        // position, as a recycling list would do.
        JunkListAdapter adapter = (JunkListAdapter) fragment.mListView.getExpandableListAdapter();
        View groupRow = adapter.getGroupView(0, false, null, fragment.mListView);
        // Rebinding group 0's view to group 1 must leave group 0's checked state alone; the
        // assertion reads that state from the data, not from the view.
        adapter.getGroupView(1, false, groupRow, fragment.mListView);
        assertTrue(group(0).isChecked());
        View childRow = adapter.getChildView(0, 0, false, null, fragment.mListView);
        // Same for a child view reused from group 0 in group 2.
        adapter.getChildView(2, 0, false, childRow, fragment.mListView);
        assertTrue(group(0).getItem(0).isChecked());
    }

    @Test
    public void cleanRemovesWhatIsCheckedThenTheDialogClosesTheScreen() throws Exception {
        // activity() opens the screen first. The other package's cache path is made by putting its
        // name in place of this app's package name in the path. The directory must exist before
        // the scans run, and it is expected to be gone after the clean.
        File appCache = new File(activity().getExternalCacheDir().getPath().replace(activity.getPackageName(), "com.example.a"));
        assertTrue(appCache.mkdirs());
        run(3000);
        // Expanding running apps puts its two processes at rows 1 and 2, so groups 1 and 2 move to
        // rows 3 and 4; row(4) is clicked twice below, leaving the APK group as it was.
        row(0).performClick();
        run(100);
        ((CheckBox) row(1).findViewById(R.id.cb_junk)).performClick(); // keeps com.example.a running
        ((CheckBox) row(3).findViewById(R.id.cb_junk)).performClick();
        ((CheckBox) row(4).findViewById(R.id.cb_junk)).performClick();
        ((CheckBox) row(4).findViewById(R.id.cb_junk)).performClick();
        run(100);

        fragment.mCleanView.performClick();
        // 6000 ms of looper time covers the clean, the 100 ms storage callback from
        // DevicePackageManager and the dialog's animation up to its dismissal.
        run(6000);
        assertFalse(new File(root, "old.apk").exists());
        assertTrue(new File(root, "a/b/app.log").exists());
        assertFalse(appCache.exists());
        // The shadow keeps the last package passed to killBackgroundProcesses. That is
        // com.example.b, because com.example.a was unchecked above.
        assertEquals("com.example.b", shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // The dialog was shown, played the dustbin animation and dismissed itself at its end.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CleanCompleteDialog);
        assertTrue(dialog.findViewById(android.R.id.content) != null);
        assertTrue(ShadowDialog.getShownDialogs().contains(dialog));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the screen and returns it, so a test can use the activity before the scans have run.
     */
    private StorageActivity activity() throws Exception {
        open();
        return activity;
    }
}
