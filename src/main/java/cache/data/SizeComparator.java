/*
 * The arguments to Long.compare are swapped so that larger memory sorts first; for example, 60 KB
 * comes before 40 KB.
 */
package cache.data;

import java.util.Comparator;

/**
 * Orders processes by memory, largest first.
 */
public class SizeComparator implements Comparator<ProcessInfo> {
    @Override
    public int compare(ProcessInfo a, ProcessInfo b) {
        return Long.compare(b.getMemory(), a.getMemory());
    }
}
