/*
 * Base fragment with a fixed setup order: onCreateView inflates the layout, binds it and calls
 * initViews, and then onViewCreated calls onViewReady, createHeaderView, initPresenter,
 * initListeners and loadData in that order. Every hook is empty by default, so subclasses override
 * only what they need. A presenter made in initPresenter is ready before listeners are set and
 * data is loaded. onDestroyView releases the binding, because the view can be destroyed while the
 * fragment lives on.
 */
package com.torteren.cleaner2020.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Inflates getLayoutId and binds it; the header is made before the presenter starts.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view, savedInstanceState);
        createHeaderView(view, savedInstanceState);
        initPresenter();
        initListeners();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void loadData() {
    }

    protected void onViewReady(View view, Bundle savedInstanceState) {
    }

    protected void createHeaderView(View view, Bundle savedInstanceState) {
    }

    protected void initPresenter() {
    }

    protected void initListeners() {
    }
}
