/*
 * Main screen that asks for storage permissions, starts a media scan of external storage, and
 * passes menu and contextual action-bar choices to a MainPresenterImpl. The presenter is built and
 * attached in onInit and released in onDestroy. It calls back through MainView to update the
 * action mode title, the selection count and the menus. The action mode is stored in
 * onCreateActionMode, so setSelectionCount and setActionModeTitle depend on that mode being
 * active. Ending the action mode posts an EmptyHolder on the shared bus.
 */
package com.torteren.cleaner2020.view.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import android.support.v7.view.ActionMode;

import cache.info.EmptyHolder;
import com.tbruyelle.rxpermissions.RxPermissions;
import core.files.app.utils.LaunchPolicy;
import cleaner.engine.core.common.bus.RxBus;

import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.base.BaseDrawerActivity;
import com.torteren.cleaner2020.view.about.AboutActivity;

import java.io.File;

public class MainActivity extends BaseDrawerActivity implements ActionMode.Callback, MainView {
  /**
   * Owned by this activity: it is created in onInit and released in onDestroy.
   */
  private MainPresenterImpl presenter;
  private ActionMode actionMode;
  /**
   * Last count pushed by the presenter; when it is above one, rename and open are removed from the
   * action menu.
   */
  private int selectionCount;
  /**
   * Stays null until permission is granted, which is why onDestroy checks it before unregistering.
   */
  private ScanReceiver scanReceiver;

  @Override public void onInit() {
    super.onInit();
    presenter = new MainPresenterImpl(this);
    // The presenter's bus handlers call into the view, so the view is attached right after the
    // presenter is built.
    presenter.attachView(this);

    RxPermissions rxPermission = new RxPermissions(this);
    rxPermission.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe(granted -> {
      // Once storage access is granted, listen for and trigger a media scan of external storage
      if (granted) {
        scanReceiver = new ScanReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Scan intents carry file: URIs, so without this data scheme the filter would not match
        // them.
        filter.addDataScheme("file");
        this.registerReceiver(scanReceiver, filter);

        Intent scanRequest = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanRequest.setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath())));
        sendBroadcast(scanRequest);
      }
    });

    // Unless LaunchPolicy says to skip, MainLauncher runs once on this thread's Handler after a
    // 3000 ms delay.
    if (!LaunchPolicy.shouldSkip()) {
      Handler handler = new Handler();
      handler.postDelayed(new MainLauncher(this), 3 * 1000);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  /**
   * Releasing the presenter drops its view and its bus subscriptions, so no handler reaches this
   * activity after destroy.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    presenter.release();
    if (scanReceiver != null) {
      unregisterReceiver(scanReceiver);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.cancel:
        presenter.clearSelection();
        return true;
      case R.id.folderinfo:
        startActivity(new Intent(this, AboutActivity.class));
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void showMessage(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    actionMode = mode;
    return true;
  }

  @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // The menu is cleared first because invalidate calls this method again, and inflating without
    // clearing would duplicate the items.
    menu.clear();
    getMenuInflater().inflate(R.menu.actionmode, menu);
    // Rename and open act only on the first selected path, so they are hidden during
    // multi-selection; with a count of 3 both items go, and with a count of 1 they stay.
    if (selectionCount > 1) {
      menu.removeItem(R.id.actionrename);
      menu.removeItem(R.id.actionopen);
    }
    return true;
  }

  @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.actionshortcut:
        presenter.createShortcut();
        return true;
      case R.id.actionshare:
        presenter.shareSelected();
        return true;
      case R.id.actioncopy:
        presenter.copySelected();
        return true;
      case R.id.actionmove:
        presenter.moveSelected();
        return true;
      case R.id.actiondelete:
        presenter.deleteSelected();
        return true;
      case R.id.actionopen:
        presenter.openSelected();
        return true;
      case R.id.actionrename:
        // The dialog's positive button passes the typed text to renameSelected; dismissing the
        // dialog renames nothing.
        EditText name = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.rename).setView(name)
            .setPositiveButton(R.string.rename, (dialog, which) -> presenter.renameSelected(name.getText().toString()))
            .show();
        return true;
      default:
        // Returning false leaves unknown items unhandled by this action mode.
        return false;
    }
  }

  /**
   * actionMode is set again only by onCreateActionMode.
   */
  @Override public void onDestroyActionMode(ActionMode mode) {
    actionMode = null;
    RxBus.getDefault().post(new EmptyHolder());
  }

  @Override public void setSelectionCount(int count) {
    this.selectionCount = count;
    // Rebuilds the menu for the new count.
    actionMode.invalidate();
  }

  /**
   * Expects actionMode to have been stored by onCreateActionMode beforehand.
   */
  @Override public void setActionModeTitle(String title) {
    actionMode.setTitle(title);
  }

  @Override public void invalidateMenu() {
    invalidateOptionsMenu();
  }

  @Override public void showShareChooser(Intent intent) {
    // Wraps the presenter's share intent in a chooser titled with the share string.
    startActivity(Intent.createChooser(intent, getString(R.string.share)));
  }
}
