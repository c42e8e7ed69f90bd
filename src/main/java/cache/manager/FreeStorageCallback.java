package cache.manager;

import android.content.pm.IPackageDataObserver;

/**
 * Writes the outcome into result[0], the array shared with freeStorage.
 */
class FreeStorageCallback extends IPackageDataObserver.Stub {

    final CleanManager manager;
    final boolean[] result;

    FreeStorageCallback(CleanManager manager, boolean[] result) {
        this.manager = manager;
        this.result = result;
    }


    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        result[0] = succeeded;
    }
}
