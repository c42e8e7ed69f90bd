/*
 * The Application subclass that stores itself and the screen size in static fields in onCreate,
 * then calls CategoryManager.init with itself. Code that reads instance, screenWidth or
 * screenHeight must run after onCreate; before that they are null or 0. prepareLauncher creates
 * the single Launcher the first time it is called, and Launcher.launch marks LaunchPolicy before
 * it starts the next screen.
 */
package com.torteren.cleaner2020.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;

import cache.manager.CategoryManager;
import core.files.app.utils.LaunchPolicy;

public class App extends Application {
    public static App instance;
    public static int screenWidth;
    public static int screenHeight;
    public static Launcher launcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before CategoryManager.init runs, so getInstance already returns this app during
        // that call.
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        CategoryManager.init(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static void prepareLauncher() {
        if (launcher == null) {
            launcher = new Launcher();
        }
    }

    /**
     * Starts a screen from another; once it has, LaunchPolicy skips further launches.
     */
    public static class Launcher {
        public void launch(Activity activity, Class<? extends Activity> cls) {
            // Marked before startActivity, so LaunchPolicy.shouldSkip is already true even if
            // starting the screen throws.
            LaunchPolicy.onLaunched();
            activity.startActivity(new Intent(activity, cls));
        }
    }
}
