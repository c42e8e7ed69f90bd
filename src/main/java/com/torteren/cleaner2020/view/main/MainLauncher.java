/*
 * Delayed task that prepares App's launcher and launches MainActivity through it, but only if the
 * activity is neither finishing nor destroyed.
 */
package com.torteren.cleaner2020.view.main;

import com.torteren.cleaner2020.base.App;

class MainLauncher implements Runnable {
  final MainActivity activity;

  MainLauncher(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    if (!activity.isFinishing() && !activity.isDestroyed()) {
      App.prepareLauncher();
      App.launcher.launch(activity, MainActivity.class);
    }
  }
}
