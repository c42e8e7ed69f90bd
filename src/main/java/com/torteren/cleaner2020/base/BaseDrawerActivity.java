/*
 * Base drawer screen whose list shows the sorted names of the files directly in external storage's
 * root; the files list keeps the same order as the adapter rows. The first long press switches the
 * list to multiple choice and starts the action mode, and every change of a check then posts the
 * full set of checked absolute paths as a NameList on RxBus. An EmptyHolder event clears the
 * checks, and an EmptyNotice event finishes the action mode, after which
 * onSupportActionModeFinished resets the mode and the choice state. The ActionMode.Callback
 * methods are not written here, so a concrete subclass supplies the mode's menu and actions.
 */
package com.torteren.cleaner2020.base;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cache.info.EmptyHolder;
import cache.info.EmptyNotice;
import cache.info.NameList;
import cleaner.engine.core.common.bus.RxBus;

import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.view.category.storage.StorageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * A drawer screen listing the files in external storage's root. A long press starts the action
 * mode with this activity as its callback; the checked rows are then posted as a NameList.
 */
public abstract class BaseDrawerActivity extends BaseActivity implements ActionMode.Callback {
    /**
     * Row i of the adapter shows files.get(i).getName(); postChecked relies on this to turn
     * checked positions back into paths.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * Collects the bus subscriptions so onDestroy can drop them all at once; without that, the bus
     * would keep calling into a destroyed screen.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ArrayAdapter<String> adapter;
    private ListView fileList;
    /**
     * Non-null exactly while the action mode runs; it decides whether taps post the checked rows.
     */
    private ActionMode mode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawer.addDrawerListener(toggle);
        // syncState sets the toolbar's drawer icon to match whether the drawer is open now.
        toggle.syncState();
        findViewById(R.id.drawer_storage).setOnClickListener(v -> {
            // The drawer is closed before leaving, so it is shut when the user comes back.
            drawer.closeDrawers();
            startActivity(new Intent(this, StorageActivity.class));
        });

        // Rows of this layout show a check mark that the ListView sets from its checked positions.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        fileList = findViewById(R.id.file_list);
        fileList.setAdapter(adapter);
        fileList.setOnItemLongClickListener((parent, view, position, id) -> {
            // Only the first long press starts the mode; later long presses just check one more
            // row.
            if (mode == null) {
                fileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mode = startSupportActionMode(this);
            }
            // Checked by hand because a consumed long press does not go on to the click that would
            // toggle the row.
            fileList.setItemChecked(position, true);
            postChecked();
            // Returning true consumes the press, so the click listener is not also called for it.
            return true;
        });
        // In the action mode a tap toggles the row's check.
        fileList.setOnItemClickListener((parent, view, position, id) -> {
            if (mode != null) {
                // The ListView has already flipped the row's check before this listener runs, so
                // postChecked sees the new state; outside the mode the choice mode is none and
                // nothing is posted.
                postChecked();
            }
        });

        // observe delivers on the main thread, which these ListView calls need.
        subscriptions.add(RxBus.getDefault().observe(EmptyHolder.class).subscribe(empty -> {
            fileList.clearChoices();
            // Lays the rows out again, so their check marks go too.
            fileList.requestLayout();
        }));
        subscriptions.add(RxBus.getDefault().observe(EmptyNotice.class).subscribe(done -> {
            // A notice that arrives outside the action mode does nothing.
            if (mode != null) {
                mode.finish();
            }
        }));
        // The list is filled before onInit, so subclasses find the rows already loaded.
        refreshList();
        onInit();
    }

    /**
     * Called once the screen is set up.
     */
    public void onInit() {
    }

    public void refreshList() {
        files.clear();
        // listFiles gives null when the storage root cannot be read, which leaves the list empty.
        File[] found = Environment.getExternalStorageDirectory().listFiles();
        if (found != null) {
            // File sorts by path, which within one folder means by name, case-sensitively on
            // Android, so "Zeta" comes before "alpha".
            Arrays.sort(found);
            files.addAll(Arrays.asList(found));
        }
        // The adapter is refilled from files in the same order, so positions match in both.
        adapter.clear();
        for (File file : files) {
            adapter.add(file.getName());
        }
    }

    private void postChecked() {
        List<String> names = new ArrayList<>();
        // getCheckedItemPositions can keep an entry with value false after a row is unchecked, so
        // each value is tested; with rows 0 and 2 checked and row 1 unchecked, only the paths of
        // files 0 and 2 are posted.
        SparseBooleanArray checked = fileList.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                names.add(files.get(checked.keyAt(i)).getAbsolutePath());
            }
        }
        // The whole checked set is posted every time, not only the change, so a listener can
        // replace its selection outright.
        RxBus.getDefault().post(new NameList(names));
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        // Clearing mode lets the next long press start a new action mode, and CHOICE_MODE_NONE
        // turns taps back into plain clicks.
        this.mode = null;
        fileList.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus events from reaching fileList once the screen is gone; super.onDestroy has
        // already unbound the views.
        subscriptions.unsubscribe();
    }
}
