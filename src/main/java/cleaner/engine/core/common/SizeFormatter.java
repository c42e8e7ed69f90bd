/*
 * Turns a byte count into text with a 1024-based unit and at most two decimals.
 */
package cleaner.engine.core.common;

import java.text.DecimalFormat;

public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Formats a size in bytes, such as 1536 as "1.5 KB".
     */
    public static String format(long size) {
        double value = size;
        int unit = 0;
        // The loop stops at TB, so larger sizes stay in TB, and a negative size stays in B; 1536
        // divides once, to 1.5 with unit 1.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(value) + " " + UNITS[unit];
    }
}
