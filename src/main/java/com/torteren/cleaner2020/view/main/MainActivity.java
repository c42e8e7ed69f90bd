package com.torteren.cleaner2020.view.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import b.c.i.g.b_2;

import cache.info.EmptyHolder;
import core.files.app.utils.LaunchPolicy;
import core.files.app.utils.bus.RxBus;

import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.base.BaseDrawerActivity;
import com.torteren.cleaner2020.view.about.AboutActivity;

import java.io.File;

public class MainActivity extends BaseDrawerActivity implements b_2.a_2, MainView {
  private MainPresenterImpl presenter;
  private b_2 actionMode;
  private int selectionCount;
  private ScanReceiver scanReceiver;

  /**
   * The presenter subscribes to the bus in its constructor, and its handlers use the view that
   * attachView sets.
   */
  @Override public void onInit() {
    super.onInit();
    presenter = new MainPresenterImpl(this);
    presenter.attachView(this);

    c.h.a.e rxPermission = new c.h.a.e(this);
    rxPermission.b("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").a((d.c.b_2<Boolean>) granted -> {
      // Once storage access is granted, listen for and trigger a media scan of external storage
      if (granted) {
        scanReceiver = new ScanReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Only file: URIs match, which is the scheme of the scan request sent below.
        filter.addDataScheme("file");
        // Registered only after permission is granted, hence the null check in onDestroy.
        this.registerReceiver(scanReceiver, filter);

        Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Asks for a rescan starting at the root of external storage.
        in.setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath())));
        sendBroadcast(in);
      }
    });

    // Delay is 3 * 1000 ms, which is 3 seconds; MainLauncher checks the activity state again
    // before acting.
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
   * Disposing the presenter drops its view and its bus subscriptions, so no handler reaches this
   * activity after destroy.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    presenter.dispose();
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
        Intent j = new Intent(this, AboutActivity.class);
        startActivity(j);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void showMessage(String message) {

  }

  @Override public boolean a(b_2 mode, Menu menu) {
    actionMode = mode;
    return true;
  }

  /**
   * Rebuilds the menu from R.menu.actionmode on each call. Rename and open act on one item, so
   * they are removed when more than one is selected.
   */
  @Override public boolean b(b_2 mode, Menu menu) {
    menu.clear();
    getMenuInflater().inflate(R.menu.actionmode, menu);
    // selectionCount comes from the presenter, which sets it on each NameList event.
    if (selectionCount > 1) {
      menu.removeItem(R.id.actionrename);
      menu.removeItem(R.id.actionopen);
    }
    return true;
  }

  @Override public boolean a(b_2 mode, MenuItem item) {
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
      default:
        return false;
    }
  }

  /**
   * actionMode is set again only by a(b_2, Menu).
   */
  @Override public void a(b_2 mode) {
    actionMode = null;
    RxBus.getDefault().post(new EmptyHolder());
  }

  @Override public void setSelectionCount(int count) {
    this.selectionCount = count;
  }

  /**
   * Expects actionMode to have been stored by a(b_2, Menu) beforehand.
   */
  @Override public void setActionModeTitle(String title) {
    actionMode.b(title);
  }

  @Override public void invalidateMenu() {
    invalidateOptionsMenu();
  }

  @Override public void showShareChooser(Intent intent) {
    startActivity(Intent.createChooser(intent, getString(R.string.share)));
  }
}
