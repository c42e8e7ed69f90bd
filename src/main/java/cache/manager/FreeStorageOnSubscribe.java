package cache.manager;

import d.g_2;

import java.util.List;

/**
 * Holds the manager and packages so freeStorage runs only when a is called, not at construction.
 */
class FreeStorageOnSubscribe implements d.b_2.a_2<Boolean> {

    final CleanManager cleanManager;
    final List paths;

    FreeStorageOnSubscribe(CleanManager cleanManager, List paths) {
        this.cleanManager = cleanManager;
        this.paths = paths;
    }

    @Override
    public void a(g_2<? super Boolean> subscriber) {
        subscriber.a(cleanManager.freeStorage(paths));
        subscriber.c();
    }
}
