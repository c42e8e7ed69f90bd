package cache.manager;

import d.g_2;

/**
 * Holds the manager so getAvailableMemory runs only when a is called, not at construction.
 */
class AvailableMemoryOnSubscribe implements d.b_2.a_2<Long> {
    final MemoryManager memoryManager;

    AvailableMemoryOnSubscribe(MemoryManager memoryManager) {
        this.memoryManager = memoryManager;
    }

    @Override
    public void a(g_2<? super Long> subscriber) {
        subscriber.a(memoryManager.getAvailableMemory());
        subscriber.c();
    }
}
