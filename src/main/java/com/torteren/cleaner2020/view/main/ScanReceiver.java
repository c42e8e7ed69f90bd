/*
 * Forwards every broadcast it receives to the bus as a new CacheStats event without reading the
 * intent, so the filter it is registered with decides what triggers it.
 */
package com.torteren.cleaner2020.view.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cache.info.CacheStats;
import cleaner.engine.core.common.bus.RxBus;

/**
 * On a media scan broadcast, posts CacheStats so the file list is reloaded.
 */
public class ScanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RxBus.getDefault().post(new CacheStats());
    }
}
