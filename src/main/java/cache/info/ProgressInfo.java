package cache.info;

/**
 * Immutable holder of a group position set once at construction.
 */
public class ProgressInfo {
    private int position;

    public ProgressInfo(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
