package cache.manager;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

/**
 * Writes the outcome into result[0], the array shared with freeStorage, then lets freeStorage go on.
 */
class FreeStorageCallback extends IPackageDataObserver.Stub {

    final CleanManager manager;
    final boolean[] result;
    final CountDownLatch answered = new CountDownLatch(1);

    FreeStorageCallback(CleanManager manager, boolean[] result) {
        this.manager = manager;
        this.result = result;
    }


    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        result[0] = succeeded;
        answered.countDown();
    }
}
