package com.torteren.cleaner2020.view.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import core.files.app.events.ActionDone;
import cache.info.CacheStats;
import cache.info.CountInfo;
import cache.info.EmptyHolder;
import cache.info.NameList;
import cache.info.PathInfo;
import cache.info.PlaceholderB;

import core.files.app.utils.FileClipboard;
import core.files.app.utils.FileDeleter;
import core.files.app.utils.bus.RxBus;

import com.torteren.cleaner2020.R;

import d.c.b_2;
import d.i.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the current selection from NameList events and applies copy, move, share and open to it.
 * Every bus subscription is held in subscriptions until dispose.
 */
public class MainPresenterImpl implements MainPresenter {
  private MainView view;
  private c_2 subscriptions;
  private String unzippedPath = "";
  private String[] selectedPaths;
  private List<String> selectedList;
  private Context context;

  public MainPresenterImpl(final Context context) {
    this.context = context;

    subscriptions = new c_2();
    subscriptions.a(RxBus.getDefault().toObservable(NameList.class).a(nameList -> {
      selectedList = nameList.getNames();
      // Copies the names into an array, the form FileClipboard.copy and cut take.
      selectedPaths = new String[selectedList.size()];
      for (int i = 0; i < selectedPaths.length; i++) {
        selectedPaths[i] = selectedList.get(i);
      }
      // Title is the count followed by the _selected text; for example, three names give "3" plus
      // that text.
      String string = context.getString(R.string._selected);
      view.setActionModeTitle(selectedList.size() + string);
      view.setSelectionCount(selectedList.size());
    }, (b_2<Throwable>) Throwable::printStackTrace));

    subscriptions.a(RxBus.getDefault().toObservable(PathInfo.class).a(pathInfo -> {
      unzippedPath = pathInfo.getLabel();
      view.showMessage("unzip");
    }, (b_2<Throwable>) Throwable::printStackTrace));

    subscriptions.a(RxBus.getDefault().toObservable(CacheStats.class).a(cacheStats -> {
      view.refreshList();
    }, (b_2<Throwable>) Throwable::printStackTrace));

    subscriptions.a(RxBus.getDefault().toObservable(CountInfo.class).a(countInfo -> {
      String string = context.getString(R.string._selected);
      view.setActionModeTitle(countInfo.getCount() + string);
    }, (b_2<Throwable>) Throwable::printStackTrace));

    subscriptions.a(RxBus.getDefault().toObservable(PlaceholderB.class).a(placeholder -> view.refreshList(),
      (b_2<Throwable>) Throwable::printStackTrace));
  }

  public void clearSelection() {
    FileClipboard.clear();
    view.invalidateMenu();
  }

  public void attachView(MainView view) {
    this.view = view;
  }

  /**
   * Copy and move run the same sequence; only the FileClipboard call differs.
   */
  public void copySelected() {
    FileClipboard.copy(selectedPaths);
    view.invalidateMenu();
    RxBus.getDefault().post(new EmptyHolder());
  }

  public void deleteSelected() {

  }

  public void moveSelected() {
    FileClipboard.cut(selectedPaths);
    view.invalidateMenu();
    RxBus.getDefault().post(new EmptyHolder());
  }

  public void openSelected() {
    // Uses only the first selected path; the activity removes the open item when more than one is
    // selected.
    FileDeleter.open(context, new File(selectedPaths[0]));
    RxBus.getDefault().post(new ActionDone());
  }

  public void shareSelected() {
    ArrayList<Uri> uris = new ArrayList<>(selectedPaths.length);
    // Directories are skipped, so uris can be shorter than selectedPaths.
    for (String uri : selectedPaths) {
      File file = new File(uri);
      if (!file.isDirectory()) uris.add(Uri.fromFile(file));
    }
    Intent intent = new Intent();
    // The branch depends on the selected count, not uris.size(), so two selected items with only
    // one file still send ACTION_SEND_MULTIPLE.
    if (selectedPaths.length > 1) {
      intent.setAction(Intent.ACTION_SEND_MULTIPLE);
      // Lets the receiving app read the file: URIs in the stream.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setType("*/*");
      intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    } else {
      intent.setAction(Intent.ACTION_SEND);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setType("*/*");
      intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
    }
    view.showShareChooser(intent);
    RxBus.getDefault().post(new ActionDone());
  }

  public void createShortcut() {
    RxBus.getDefault().post(new ActionDone());
  }

  /**
   * Call once; afterwards both view and subscriptions are null.
   */
  public void dispose() {
    view = null;

    if (subscriptions.a()) subscriptions.b();
    subscriptions = null;
  }
}
