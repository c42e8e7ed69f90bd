/*
 * A screen that reads its own package's versionName from the package manager and fills the version
 * text with it through a format string.
 */
package com.torteren.cleaner2020.view.about;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.base.BaseActivity;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the stack trace is printed and the version text keeps whatever
            // the layout set.
            e.printStackTrace();
        }
    }
}
