/*
 * Base screen for subclasses that supply a layout id and their view setup. Views are bound before
 * initViews, so fields bound by ButterKnife are usable there, and the unbinder made in onCreate is
 * released in onDestroy. The up arrow finishes the screen only when a subclass overrides
 * isHomeUpEnabled to return true.
 */
package com.torteren.cleaner2020.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the layout from getLayoutId, binds its views, then calls initViews.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, because binding looks views up in the content that is
        // already set.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the unbinder set in onCreate, so it needs onCreate to have completed.
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected boolean isToolbarVisible() {
        return false;
    }

    protected boolean isHomeUpEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home && isHomeUpEnabled()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
