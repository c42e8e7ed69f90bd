/*
 * Static helpers that delete a file or folder, read an archive's package name and version code
 * through the package manager, and open a file in another app. deleteFile goes depth first, so
 * every folder is emptied before its own delete runs. findCacheItem needs App.getInstance to be
 * set, which App.onCreate does.
 */
package cache.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import cache.model.CacheItem;

import com.torteren.cleaner2020.base.App;

import java.io.File;

/**
 * Deletes, inspects and opens files by path.
 */
public class FileDeleter {

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        // listFiles gives null for a plain file or an unreadable folder, so the loop is skipped
        // and only the delete below runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        // Runs after the children, because File.delete removes a folder only once it is empty.
        file.delete();
    }

    /**
     * Returns the package name and version code of the app that the archive at path holds, or
     * null when it holds none.
     */
    public static CacheItem findCacheItem(String path) {
        // Flags 0 ask for no extra details; null comes back when the file cannot be read as a
        // package archive.
        PackageInfo info = App.getInstance().getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null) {
            return null;
        }
        CacheItem item = new CacheItem();
        item.setPath(path);
        item.setPackageName(info.packageName);
        item.setVersionCode(info.versionCode);
        return item;
    }

    public static void open(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        context.startActivity(intent);
    }
}
