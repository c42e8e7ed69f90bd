/*
 * Main screen presenter contract; it adds nothing beyond BasePresenter over MainView.
 */
package com.torteren.cleaner2020.view.main;

import com.torteren.cleaner2020.base.BasePresenter;

public interface MainPresenter extends BasePresenter<MainView> {
}
