package cache.manager;

import d.g_2;

import java.util.List;

/**
 * Holds the manager and paths so deleteCacheDirs runs only when a is called, not at construction.
 */
class CleanAllOnSubscribe implements d.b_2.a_2<Boolean> {

    final CleanManager cleanManager;
    final List paths;

    CleanAllOnSubscribe(CleanManager cleanManager, List paths) {
        this.cleanManager = cleanManager;
        this.paths = paths;
    }

    @Override
    public void a(g_2<? super Boolean> subscriber) {
        subscriber.a(cleanManager.deleteCacheDirs(paths));
        subscriber.c();
    }
}
