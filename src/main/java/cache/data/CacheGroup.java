/*
 * Holds one scan entry: a display name, a path, a byte size and nested child groups, plus checked,
 * expanded and recommended flags for the list. getTitle returns the name given to setName.
 * compareTo orders groups by size, smallest first, so a plain sort puts the biggest last.
 */
package cache.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A found file or app cache, or a group of them in children. Ordered by size.
 */
public class CacheGroup implements Comparable<CacheGroup> {
    private String name;
    private String path;
    private long size;
    /**
     * Starts as an empty list, so getChildren gives null only after setChildren(null); the getter
     * hands out this same list, and changes made through it change the group.
     */
    private List<CacheGroup> children = new ArrayList<>();
    private boolean checked;
    private boolean expanded;
    private boolean recommended;

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public List<CacheGroup> getChildren() {
        return children;
    }

    public void setChildren(List<CacheGroup> children) {
        this.children = children;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    @Override
    public int compareTo(CacheGroup other) {
        // Long.compare cannot overflow the way subtracting two large sizes could; for example,
        // sizes 5 and 9 give a negative result, which puts the 5 first.
        return Long.compare(size, other.size);
    }
}
