/*
 * Presenter contract for the storage screen, bound to a StorageView.
 */
package com.torteren.cleaner2020.view.category.storage;

import com.torteren.cleaner2020.base.BasePresenter;

interface StoragePresenter extends BasePresenter<StorageView> {
}
