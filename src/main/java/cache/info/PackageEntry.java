package cache.info;

/**
 * Immutable pair; the constructor takes count first, then the name.
 */
public class PackageEntry {
    private int count;
    private String name;

    public PackageEntry(int count, String name) {
        this.count = count;
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
