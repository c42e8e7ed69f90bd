package cache.manager;

import cache.data.ProcessInfo;

import d.g_2;

import java.util.List;

/**
 * Holds the manager so scanProcesses runs only when a is called, not at construction.
 */
class CacheListOnSubscribe implements d.b_2.a_2<List<ProcessInfo>> {
    final ProcessManager processManager;

    CacheListOnSubscribe(ProcessManager processManager) {
        this.processManager = processManager;
    }

    @Override
    public void a(g_2<? super List<ProcessInfo>> subscriber) {
        subscriber.a(processManager.scanProcesses());
        subscriber.c();
    }
}
