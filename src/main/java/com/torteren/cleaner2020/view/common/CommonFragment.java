/*
 * Fragment shell holding a coordinator layout, a recycler view and a swipe-refresh layout, which
 * CommonFragment_ViewBinding fills. Each of the four lifecycle overrides throws
 * AbstractMethodError when called, so a subclass has to supply the real layout, view setup and
 * loading.
 */
package com.torteren.cleaner2020.view.common;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torteren.cleaner2020.base.BaseFragment;

public class CommonFragment extends BaseFragment implements CommonView {
    CoordinatorLayout coordinatorLayout;
    RecyclerView recyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViews() {
        throw new AbstractMethodError();
    }

    @Override
    protected void loadData() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        throw new AbstractMethodError();
    }

}
