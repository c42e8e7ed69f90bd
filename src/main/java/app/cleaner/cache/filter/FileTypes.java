/*
 * Static tests that put a File into a junk kind: cache, APK and log files by the ending of the
 * name, ignoring case, and big files by byte length. The tests do not exclude one another, so one
 * file can match several kinds.
 */
package app.cleaner.cache.filter;

import java.io.File;

/**
 * Sorts found files into the junk kinds by name and size.
 */
public class FileTypes {
    /** Files from this size on are big files. */
    private static final long LARGE_FILE_SIZE = 10 * 1024 * 1024;

    private static boolean endsWith(File file, String... suffixes) {
        // The name is lowercased first, so "Debug.LOG" matches ".log"; the loop returns on the
        // first suffix that matches, and with no suffixes given the result is false.
        String name = file.getName().toLowerCase();
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /** Temporary and cache files. */
    public static boolean isCacheFile(File file) {
        return endsWith(file, ".tmp", ".temp", ".cache");
    }

    public static boolean isApkFile(File file) {
        return endsWith(file, ".apk");
    }

    public static boolean isLargeFile(File file) {
        // LARGE_FILE_SIZE is 10485760 bytes, and a file of exactly that length counts as big;
        // File.length gives 0 for a missing file, so a missing file never counts.
        return file.length() >= LARGE_FILE_SIZE;
    }

    public static boolean isLogFile(File file) {
        return endsWith(file, ".log");
    }
}
