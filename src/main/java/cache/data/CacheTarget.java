/*
 * Keeps the display state of one junk group header: title, formatted size text, icon resource id,
 * a checked flag and a loading flag. Its CacheNode rows come from the ItemList it extends. Every
 * field is a plain value with no checks, and sizeText is stored exactly as given rather than
 * worked out from the rows.
 */
package cache.data;

import cache.model.ItemList;
import cache.model.Removable;

/**
 * One of the six junk groups, with its size text and whether its part of the scan is still
 * loading.
 */
public class CacheTarget extends ItemList<CacheNode> implements Removable {
    private String title;
    private String sizeText;
    private boolean checked;
    /**
     * Only stored here; whoever runs that part of the scan must set it and later clear it.
     */
    private boolean loading;
    private int iconRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
