/*
 * Presenter behind the main screen. It listens on the shared RxBus for selection, path, count and
 * refresh events and turns them into MainView updates. The NameList handler copies the chosen
 * paths into selectedPaths, which copy, move, delete, open, rename and share all read, so these
 * actions assume a NameList has arrived first. Clipboard actions then post EmptyHolder, while
 * delete, open, rename, share and shortcut post EmptyNotice. release drops the view and
 * unsubscribes every handler.
 */
package com.torteren.cleaner2020.view.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cache.info.EmptyNotice;
import cache.info.CacheStats;
import cache.info.CountInfo;
import cache.info.EmptyHolder;
import cache.info.NameList;
import cache.info.PathInfo;
import cache.info.EmptyMarker;

import core.files.app.utils.FileClipboard;
import cache.util.FileDeleter;
import cleaner.engine.core.common.bus.RxBus;

import com.torteren.cleaner2020.R;

import rx.subscriptions.CompositeSubscription;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the current selection from NameList events and applies copy, move, rename, share and open
 * to it.
 * Every bus subscription is held in subscriptions until release.
 */
public class MainPresenterImpl implements MainPresenter {
  private MainView view;
  private CompositeSubscription subscriptions;
  /**
   * Holds the label of the latest PathInfo event and starts empty.
   */
  private String unzippedPath = "";
  private String[] selectedPaths;
  private List<String> selectedList;
  private Context context;

  public MainPresenterImpl(final Context context) {
    this.context = context;

    subscriptions = new CompositeSubscription();
    subscriptions.add(RxBus.getDefault().observe(NameList.class).subscribe(nameList -> {
      selectedList = nameList.getNames();
      // Copies the list into an array so later actions can index paths; for example, names [a, b]
      // give selectedPaths {a, b} and a title of "2" followed by the _selected string.
      selectedPaths = new String[selectedList.size()];
      for (int i = 0; i < selectedPaths.length; i++) {
        selectedPaths[i] = selectedList.get(i);
      }
      view.setActionModeTitle(selectedList.size() + context.getString(R.string._selected));
      // Setting the count rebuilds the action menu, so the rename and open items follow the new
      // selection size.
      view.setSelectionCount(selectedList.size());
    }, Throwable::printStackTrace));

    subscriptions.add(RxBus.getDefault().observe(PathInfo.class).subscribe(pathInfo -> {
      unzippedPath = pathInfo.getLabel();
      view.showMessage("unzip");
    }, Throwable::printStackTrace));

    subscriptions.add(RxBus.getDefault().observe(CacheStats.class).subscribe(cacheStats -> {
      view.refreshList();
    }, Throwable::printStackTrace));

    subscriptions.add(RxBus.getDefault().observe(CountInfo.class).subscribe(countInfo -> {
      // Updates only the title; the count and selectedPaths keep their values from the last
      // NameList.
      view.setActionModeTitle(countInfo.getCount() + context.getString(R.string._selected));
    }, Throwable::printStackTrace));

    subscriptions.add(RxBus.getDefault().observe(EmptyMarker.class).subscribe(placeholder -> view.refreshList(),
      Throwable::printStackTrace));
  }

  public void clearSelection() {
    FileClipboard.clear();
    view.invalidateMenu();
  }

  public void attachView(MainView view) {
    this.view = view;
  }

  public void copySelected() {
    // Hands the whole selection to FileClipboard.copy, whereas moveSelected passes the same array
    // to cut.
    FileClipboard.copy(selectedPaths);
    view.invalidateMenu();
    RxBus.getDefault().post(new EmptyHolder());
  }

  public void deleteSelected() {
    // Deletes each selected path in order, then refreshes the list once.
    for (String path : selectedPaths) {
      FileDeleter.deleteFile(path);
    }
    view.refreshList();
    RxBus.getDefault().post(new EmptyNotice());
  }

  public void moveSelected() {
    FileClipboard.cut(selectedPaths);
    view.invalidateMenu();
    RxBus.getDefault().post(new EmptyHolder());
  }

  public void openSelected() {
    // Only the first selected path is opened, which matches the activity hiding open during
    // multi-selection.
    FileDeleter.open(context, new File(selectedPaths[0]));
    RxBus.getDefault().post(new EmptyNotice());
  }

  /**
   * Gives the first selected path the typed name in the same folder.
   */
  public void renameSelected(String name) {
    File file = new File(selectedPaths[0]);
    // The new file keeps the old parent, so the name x.txt given to /a/b.jpg gives /a/x.txt.
    file.renameTo(new File(file.getParentFile(), name));
    view.refreshList();
    RxBus.getDefault().post(new EmptyNotice());
  }

  public void shareSelected() {
    ArrayList<Uri> uris = new ArrayList<>(selectedPaths.length);
    for (String path : selectedPaths) {
      File file = new File(path);
      // Directories are skipped, so uris can be shorter than selectedPaths.
      if (!file.isDirectory()) uris.add(Uri.fromFile(file));
    }
    Intent intent = new Intent();
    // The branch follows the selection size, not uris; three paths holding two files still send
    // multiple, with two URIs.
    if (selectedPaths.length > 1) {
      intent.setAction(Intent.ACTION_SEND_MULTIPLE);
      // Lets the receiving app read the shared file URIs.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setType("*/*");
      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    } else {
      // A lone directory leaves no file to send.
      if (uris.isEmpty()) return;
      intent.setAction(Intent.ACTION_SEND);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setType("*/*");
      intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
    }
    view.showShareChooser(intent);
    RxBus.getDefault().post(new EmptyNotice());
  }

  public void createShortcut() {
    RxBus.getDefault().post(new EmptyNotice());
  }

  public void release() {
    view = null;

    // The view is nulled first, then every bus handler is unsubscribed; subscriptions is nulled
    // afterwards, so release can run only once.
    if (subscriptions.hasSubscriptions()) subscriptions.unsubscribe();
    subscriptions = null;
  }
}
