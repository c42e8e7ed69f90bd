/*
 * Shows the storage scan as an expandable list under a header holding progress and total size, and
 * carries out StorageView for StoragePresenterImpl. initPresenter attaches the view and starts the
 * scan, then loadGroups builds the adapter through showGroups. Later callbacks pass group
 * positions and texts to that adapter. The clean button hands the adapter's live group list, with
 * its check states, to startCleaning, and onDestroy releases the presenter.
 */
package com.torteren.cleaner2020.view.category.storage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cache.data.CacheGroup;
import cache.data.ScanResult;
import cache.model.Removable;

import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.base.BaseFragment;
import com.torteren.cleaner2020.wid.BoomView;
import com.torteren.cleaner2020.wid.CleanCompleteDialog;

import java.util.List;

public class StorageFragment extends BaseFragment implements StorageView {

    ExpandableListView mListView;

    BoomView mCleanView;
    private TextView progressText;
    private TextView totalSizeText;
    /**
     * Created in showGroups; the other view methods use it, so they expect the groups to be shown
     * first.
     */
    private JunkListAdapter adapter;

    private StoragePresenterImpl presenter;
    private CleanCompleteDialog cleaningDialog;
    private View headerView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the bus listeners and cancels the scan.
        presenter.release();
    }

    @Override
    public void showGroupLoaded(int position) {
        adapter.setGroupLoaded(position);
    }

    @Override
    public void setGroupSizeText(int position, String sizeText) {
        adapter.setGroupSizeText(position, sizeText);
    }

    @Override
    public void showScanResult(ScanResult items) {
        adapter.loadScanResult(items);
        mCleanView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress(CacheGroup group) {
        progressText.setText(group.getPath());
    }

    /**
     * headerView must already exist from createHeaderView; the progress and total text views are
     * looked up inside it, not in the fragment layout.
     */
    @Override
    public void showGroups(List<Removable> groups) {
        adapter = new JunkListAdapter(getContext(), groups);
        mListView.setGroupIndicator(null);
        mListView.setChildIndicator(null);
        mListView.setDividerHeight(0);
        mListView.setAdapter(adapter);
        mListView.addHeaderView(headerView);
        progressText = headerView.findViewById(R.id.tv_progress);
        totalSizeText = headerView.findViewById(R.id.tv_total_size);
    }

    @Override
    public void setGroupExpanded(boolean expanded, int position) {
        // expanded is the state when the row was clicked, so a collapsed group (false) gets
        // expanded.
        if (!expanded) {
            mListView.expandGroup(position);
        } else {
            mListView.collapseGroup(position);
        }
    }

    @Override
    protected void createHeaderView(View v, Bundle savedInstanceState) {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_storage_head, null, false);
    }

    @Override
    public void showCleaningProgress(CacheGroup group) {
        progressText.setText(group.getPath());
    }

    @Override
    public void showAllLoading() {
        adapter.setAllLoading();
    }

    @Override
    public void showTotalSize(String totalSize) {
        totalSizeText.setText(totalSize);
    }

    @Override
    public void showCleaningDialog() {
        cleaningDialog = new CleanCompleteDialog(getContext());
        cleaningDialog.show();
        // Dismissing the dialog finishes the hosting activity.
        cleaningDialog.setOnDismissListener(dialogInterface -> getActivity().finish());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_storage;
    }

    @Override
    protected void initPresenter() {
        presenter = new StoragePresenterImpl(getContext());
        presenter.attachView(this);
        presenter.startScan();
        presenter.loadGroups();
    }

    @Override
    protected void initListeners() {
        // Starts the button's animation, then cleans whatever is checked in the adapter's groups.
        mCleanView.setViewClickListener(() -> {
            mCleanView.start();
            presenter.startCleaning(adapter.getGroups());
        });
    }
}
