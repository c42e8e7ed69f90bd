package com.torteren.cleaner2020.base;

/**
 * Marks the views that presenters drive.
 */
public interface BaseView {
}
