/*
 * Static holder for one pending copy or cut; each call replaces the earlier paths and mode, and
 * clear resets both. The array is stored as given, so later changes the caller makes to it show
 * through.
 */
package core.files.app.utils;

/**
 * The paths chosen for copy or move, kept until they are pasted or cleared.
 */
public class FileClipboard {
    private static String[] paths;
    private static boolean cut;

    public static void copy(String[] selected) {
        paths = selected;
        cut = false;
    }

    public static void cut(String[] selected) {
        paths = selected;
        cut = true;
    }

    public static void clear() {
        paths = null;
        cut = false;
    }

    /**
     * Null before any copy or cut and after clear.
     */
    public static String[] getPaths() {
        return paths;
    }

    public static boolean isCut() {
        return cut;
    }
}
