/*
 * A presenter gets its BaseView through attachView and is told to let go through release.
 */
package com.torteren.cleaner2020.base;

public interface BasePresenter<V extends BaseView> {
    void attachView(V view);

    void release();
}
