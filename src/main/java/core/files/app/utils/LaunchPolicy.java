/*
 * A static flag that starts false and, once onLaunched sets it, stays true for the rest of the
 * process.
 */
package core.files.app.utils;

/**
 * Lets the delayed launch happen once in a process.
 */
public class LaunchPolicy {
    private static boolean launched;

    public static boolean shouldSkip() {
        return launched;
    }

    public static void onLaunched() {
        launched = true;
    }
}
