package cache.data;

import cache.model.ItemList;
import cache.model.Removable;

/**
 * One of the six junk groups. The path holds the group's size text, and selected means its part
 * of the scan is still loading.
 */
public class CacheTarget extends ItemList<CacheNode> implements Removable {
    private String title;
    private String path;
    private boolean checked;
    private boolean selected;
    private int iconRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSizeText() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLoading() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
