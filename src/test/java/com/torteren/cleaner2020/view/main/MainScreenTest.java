/*
 * Drives the main file-browser screen in the host. @Before puts a.txt, b.txt and folder c in the
 * external storage root, and start launches MainActivity and answers its storage request. Tests
 * then work the file list, its action mode, the options menu, broadcasts and bus events, and check
 * files, intents and dialogs. select opens the action mode with a long click and adds rows with
 * item clicks. click feeds a menu id to the activity's action-mode handler. close destroys the
 * activity after each test, so every test must call start.
 */
package com.torteren.cleaner2020.view.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;

import cache.info.CacheStats;
import cache.info.CountInfo;
import cache.info.EmptyMarker;
import cache.info.PathInfo;
import cleaner.engine.core.common.bus.RxBus;
import core.files.app.utils.FileClipboard;
import core.files.app.utils.LaunchPolicy;

import com.torteren.cleaner2020.HostTest;
import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.view.about.AboutActivity;
import com.torteren.cleaner2020.view.category.storage.StorageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends HostTest {
    private File root;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    @Before
    public void files() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // createNewFile returns false for a name that already exists, so these asserts also check
        // that the root starts without these names.
        assertTrue(new File(root, "a.txt").createNewFile());
        assertTrue(new File(root, "b.txt").createNewFile());
        assertTrue(new File(root, "c").mkdir());
    }

    private void start(boolean grant) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The list shows a.txt, b.txt and c in that order, so positions 0, 1 and 2 name them.
        list = activity.findViewById(R.id.file_list);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
                Arrays.asList(request.requestedPermissions));
        // Requesting the permission also records a started activity; it is taken off here so later
        // getNextStartedActivity calls see only the screen's own launches.
        shadowOf(activity).getNextStartedActivity(); // the request itself
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, applied to both permissions alike.
        int answer = grant ? 0 : -1;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
        run(100);
    }

    @After
    public void close() {
        controller.destroy();
    }

    private void select(int... positions) throws Exception {
        // The long click on the first position starts the action mode. Item clicks at the other
        // positions toggle those rows, passing the position as the id as well. An empty positions
        // array throws here.
        list.getChildAt(positions[0]).performLongClick();
        for (int i = 1; i < positions.length; i++) {
            list.performItemClick(list.getChildAt(positions[i]), positions[i], positions[i]);
        }
        run(100);
    }

    private ActionMode actionMode() throws Exception {
        // actionMode is private, so it is read by reflection; several tests assert that it is null
        // once the mode has ended.
        Field field = MainActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(activity);
    }

    private void click(int id) throws Exception {
        // The handler is called directly with a RoboMenuItem instead of tapping a menu view; the
        // run then gives posted refreshes 100 ms.
        activity.onActionItemClicked(actionMode(), new RoboMenuItem(id));
        run(100);
    }

    @Test
    public void startShowsFilesMenuAndDrawer() throws Exception {
        start(true);
        assertEquals(Arrays.asList("a.txt", "b.txt", "c"), Arrays.asList(list.getAdapter().getItem(0),
                list.getAdapter().getItem(1), list.getAdapter().getItem(2)));
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Cancel", menu.findItem(R.id.cancel).getTitle());
        assertEquals("Folder info", menu.findItem(R.id.folderinfo).getTitle());

        assertTrue(new File(root, "d.txt").createNewFile());
        // refreshList rereads the root, so the new d.txt makes four entries.
        activity.refreshList();
        assertEquals(4, list.getAdapter().getCount());

        activity.findViewById(R.id.drawer_storage).performClick();
        assertEquals(StorageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantedStorageRegistersScanReceiverAndItsBroadcastRefreshesTheList() throws Exception {
        start(true);
        // The first broadcast recorded after the grant is a media-scanner scan request, and the
        // receiver registered for that same intent is a ScanReceiver.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(scan).get(0) instanceof ScanReceiver);

        assertTrue(new File(root, "new.txt").createNewFile());
        // Resending that intent reaches ScanReceiver, whose refresh picks up new.txt.
        activity.sendBroadcast(scan);
        run(100);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void refusedStorageRegistersNothing() throws Exception {
        start(false);
        // With storage refused, the screen neither sends a broadcast nor registers any receiver.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void launchesOnceAfterThreeSeconds() throws Exception {
        start(true);
        // Nothing has launched after 2.5 s of looper time. By 3.5 s MainActivity has started
        // itself once, and LaunchPolicy then reports that further launches are skipped.
        run(2500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        run(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LaunchPolicy.shouldSkip());

        // A second screen started while the flag is still set launches nothing within 4 s;
        // HostTest resets the flag after the test.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(second.get()).getNextStartedActivity(); // its storage request
        run(4000);
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        second.destroy();
    }

    @Test
    public void selectionTitlesTheActionModeAndTwoRowsDropRenameAndOpen() throws Exception {
        start(true);
        select(0);
        // With one row selected the mode offers open; with two, open and rename are removed while
        // delete stays.
        assertEquals("1 selected", actionMode().getTitle());
        assertNotNull(actionMode().getMenu().findItem(R.id.actionopen));

        select(1);
        assertEquals("2 selected", actionMode().getTitle());
        assertNull(actionMode().getMenu().findItem(R.id.actionopen));
        assertNull(actionMode().getMenu().findItem(R.id.actionrename));
        assertNotNull(actionMode().getMenu().findItem(R.id.actiondelete));

        // Ending the mode unchecks every row.
        actionMode().finish();
        run(100);
        assertEquals(0, list.getCheckedItemCount());
    }

    @Test
    public void copyAndMovePutThePathsOnTheClipboardAndCancelClearsIt() throws Exception {
        start(true);
        select(0, 1);
        String[] paths = {new File(root, "a.txt").getPath(), new File(root, "b.txt").getPath()};
        click(R.id.actioncopy);
        // Copy and move store the same paths, and only the cut flag tells them apart; copy also
        // ends the selection.
        assertArrayEquals(paths, FileClipboard.getPaths());
        assertFalse(FileClipboard.isCut());
        assertEquals(0, list.getCheckedItemCount());
        assertFalse(((Checkable) list.getChildAt(0)).isChecked());

        click(R.id.actionmove);
        assertArrayEquals(paths, FileClipboard.getPaths());
        assertTrue(FileClipboard.isCut());

        // Cancel in the options menu empties the clipboard, so getPaths returns null.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.cancel));
        assertNull(FileClipboard.getPaths());
    }

    @Test
    public void shareSendsOneFileOrMany() throws Exception {
        start(true);
        select(0);
        click(R.id.actionshare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // One file goes out as ACTION_SEND wrapped in a chooser, and sharing also ends the action
        // mode.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertNull(actionMode());

        // Two files go out as a single ACTION_SEND_MULTIPLE carrying both streams.
        select(0, 1);
        click(R.id.actionshare);
        chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        select(2); // the folder alone: no file to send
        click(R.id.actionshare);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void renameGivesTheFileTheTypedName() throws Exception {
        start(true);
        select(0);
        click(R.id.actionrename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("z.txt");
        // The rename dialog's view is an EditText; its text becomes the new name when the positive
        // button is pressed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertFalse(new File(root, "a.txt").exists());
        assertTrue(new File(root, "z.txt").exists());
        // The new name lands after b.txt and c, at position 2.
        assertEquals("z.txt", list.getAdapter().getItem(2));
        assertNull(actionMode());
    }

    @Test
    public void openViewsTheFileWithItsType() throws Exception {
        start(true);
        select(0);
        click(R.id.actionopen);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type follows the .txt extension, and the data URI's path ends with the file's
        // name.
        assertEquals("text/plain", view.getType());
        assertTrue(view.getData().getPath().endsWith("a.txt"));
        assertNull(actionMode());
    }

    @Test
    public void deleteRemovesTheFilesRefreshesAndEndsTheSelection() throws Exception {
        start(true);
        // Positions 0 and 2 are a.txt and folder c; the folder is deleted too, leaving b.txt alone
        // in the list.
        select(0, 2);
        click(R.id.actiondelete);
        assertFalse(new File(root, "a.txt").exists());
        assertFalse(new File(root, "c").exists());
        assertEquals(1, list.getAdapter().getCount());
        assertNull(actionMode());
    }

    @Test
    public void shortcutEndsTheSelection() throws Exception {
        start(true);
        select(0);
        // Creating a shortcut ends the selection just like the other actions.
        click(R.id.actionshortcut);
        assertNull(actionMode());
    }

    @Test
    public void busEventsShowMessageSetTitleAndRefresh() throws Exception {
        start(true);
        // Each event class posted on RxBus triggers its own reaction: PathInfo shows the toast
        // "unzip", CountInfo retitles the mode to "0 selected" even though one row is checked, and
        // both CacheStats and EmptyMarker reread the folder.
        RxBus.getDefault().post(new PathInfo());
        run(100);
        assertEquals("unzip", ShadowToast.getTextOfLatestToast());

        select(0);
        RxBus.getDefault().post(new CountInfo());
        run(100);
        assertEquals("0 selected", actionMode().getTitle());

        assertTrue(new File(root, "e.txt").createNewFile());
        RxBus.getDefault().post(new CacheStats());
        run(100);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(new File(root, "f.txt").createNewFile());
        RxBus.getDefault().post(new EmptyMarker());
        run(100);
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void folderInfoOpensAboutWithNameAndVersion() throws Exception {
        start(true);
        // Folder info opens AboutActivity; building that screen from the same intent shows the
        // version line.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.folderinfo));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((android.widget.TextView) screen.findViewById(R.id.about_version)).getText().toString());
    }
}
