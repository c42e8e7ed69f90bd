/*
 * Mutable record of a cache item: path, name, int size, package name and version code, each set
 * through its own setter. Path has no getter, and size, being an int, holds values up to
 * 2,147,483,647.
 */
package cache.model;

public class CacheItem {
    private String path;
    private String name;
    private int size;
    private String packageName;
    private int versionCode;

    public String getName() {
        return name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
