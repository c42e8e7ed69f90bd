/*
 * Singleton front for memory figures: its constructor initialises MemoryManager and ProcessManager
 * with the given context, so CategoryManager.init alone readies both, and its two observe methods
 * pass straight through to MemoryManager.
 */
package cache.manager;

import android.content.Context;

import cache.util.SortType;

public class CategoryManager {
    private String tag = CategoryManager.class.getSimpleName();
    private static CategoryManager instance;
    private MemoryManager memoryManager;
    private ProcessManager processManager;

    private SortType sortType = SortType.DATE;

    public static void init(Context context) {
        if (instance == null)
            instance = new CategoryManager(context);
    }

    /**
     * Order matters here: both managers must be initialised before their getInstance calls, which
     * throw otherwise.
     */
    private CategoryManager(Context context) {
        MemoryManager.init(context);
        ProcessManager.init(context);

        memoryManager = MemoryManager.getInstance();
        processManager = ProcessManager.getInstance();
    }

    public static CategoryManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must be init CategoryManager first");
        }
        return instance;
    }

    public rx.Observable<Long> observeAvailableMemory() {
        return memoryManager.observeAvailableMemory();
    }

    public rx.Observable<Long> observeTotalMemory() {
        return memoryManager.observeTotalMemory();
    }

    public void release() {
    }
}
