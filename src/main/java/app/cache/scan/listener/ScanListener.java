/*
 * Callbacks that a junk file scan calls on its listener; onFinish hands over the found groups in
 * four lists, for APK, log, temp and big files.
 */
package app.cache.scan.listener;

import cache.data.CacheGroup;

import java.util.ArrayList;

/**
 * Callbacks of the junk file scan.
 */
public interface ScanListener {
    void onBegin();

    void onProgress(CacheGroup group);

    void onError();

    void onCancel();

    void onFinish(ArrayList<CacheGroup> apkFiles, ArrayList<CacheGroup> logFiles, ArrayList<CacheGroup> tempFiles, ArrayList<CacheGroup> bigFiles);
}
