/*
 * Hosts the storage screen: it uses the activity_storage layout, sets the bound toolbar as the
 * action bar with an up arrow, sets the app name as title and adds a StorageFragment into the
 * content container.
 */
package com.torteren.cleaner2020.view.category.storage;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.base.BaseActivity;

public class StorageActivity extends BaseActivity {

    /**
     * Assigned by StorageActivity_ViewBinding; initViews skips the action bar setup while it is
     * still null.
     */
    Toolbar mToolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_storage;
    }

    @Override
    public void initViews() {
        if (null != mToolbar) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(R.string.app_name);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content, new StorageFragment());
        fragmentTransaction.commit();
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isHomeUpEnabled() {
        return true;
    }
}
