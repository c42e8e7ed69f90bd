/*
 * On construction, binds the activity's toolbar view by id into mToolbar and fails if that view is
 * absent; unbind clears it, and a second unbind throws because the target is already null.
 */
package com.torteren.cleaner2020.view.category.storage;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner2020.R;

public class StorageActivity_ViewBinding<T extends StorageActivity> implements Unbinder {
  protected T target;

  public StorageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
