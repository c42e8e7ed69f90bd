/*
 * Looks up the junk list view and the clean button by id and assigns them to the fragment's
 * fields, failing if either is missing; unbind nulls both fields and throws if the bindings were
 * already cleared.
 */
package com.torteren.cleaner2020.view.category.storage;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.wid.BoomView;

public class StorageFragment_ViewBinding<T extends StorageFragment> implements Unbinder {
  protected T target;

  public StorageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.junk_listview, "field 'mListView'", ExpandableListView.class);
    target.mCleanView = Utils.findRequiredViewAsType(source, R.id.cleanView, "field 'mCleanView'", BoomView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mCleanView = null;
  }
}
