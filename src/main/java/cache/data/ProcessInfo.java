/*
 * Holds what the process list shows of one running app: pid, package name, display title, icon and
 * memory. getSize returns the same value as getMemory, so code that sizes rows through getSize
 * treats a process's memory like a file's byte count.
 */
package cache.data;

import android.graphics.drawable.Drawable;

/**
 * A running app process with its memory in bytes.
 */
public class ProcessInfo {
    private int pid;
    private String packageName;
    private String title;
    private Drawable icon;
    /**
     * In bytes; SizeComparator sorts on this value, largest first.
     */
    private long memory;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getMemory() {
        return memory;
    }

    public long getSize() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }
}
