/*
 * Screen callbacks the presenter drives: messages, list refresh, action-mode title and count, menu
 * refresh and share chooser.
 */
package com.torteren.cleaner2020.view.main;

import android.content.Intent;

import com.torteren.cleaner2020.base.BaseView;

public interface MainView extends BaseView {
  void showMessage(String message);

  void refreshList();

  void setActionModeTitle(String title);

  void setSelectionCount(int count);

  void invalidateMenu();

  void showShareChooser(Intent intent);
}
