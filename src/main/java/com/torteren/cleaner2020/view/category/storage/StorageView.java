/*
 * Calls the presenter makes on the storage fragment; every int position is a group index from 0 to
 * 5 in the order loadGroups builds, and sizes arrive already formatted as text.
 */
package com.torteren.cleaner2020.view.category.storage;

import cache.data.CacheGroup;
import cache.data.ScanResult;
import cache.model.Removable;

import com.torteren.cleaner2020.base.BaseView;

import java.util.List;

interface StorageView extends BaseView {
    void showGroupLoaded(int position);

    void setGroupSizeText(int position, String sizeText);

    void showScanResult(ScanResult items);

    void showProgress(CacheGroup group);

    void showGroups(List<Removable> groups);

    void setGroupExpanded(boolean expanded, int position);

    void showCleaningProgress(CacheGroup group);

    void showAllLoading();

    void showTotalSize(String totalSize);

    void showCleaningDialog();
}
