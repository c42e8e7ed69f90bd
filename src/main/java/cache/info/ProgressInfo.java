package cache.info;

/**
 * Immutable holder of a progress value set once at construction.
 */
public class ProgressInfo {
    private int progress;

    public ProgressInfo(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
