package cache.info;

/**
 * Immutable pair of a group position and that group's size text.
 */
public class PackageEntry {
    private int position;
    private String sizeText;

    public PackageEntry(int position, String sizeText) {
        this.position = position;
        this.sizeText = sizeText;
    }

    public int getPosition() {
        return position;
    }

    public String getSizeText() {
        return sizeText;
    }
}
