package cache.manager;

import b.b.a.a_2;

/**
 * Writes the outcome into result[0], the array shared with freeStorage.
 */
class FreeStorageCallback extends a_2.a_3 {

    final CleanManager manager;
    final boolean[] result;

    FreeStorageCallback(CleanManager manager, boolean[] result) {
        this.manager = manager;
        this.result = result;
    }


    @Override
    public void a(String packageName, boolean succeeded) {
        result[0] = succeeded;
    }
}
