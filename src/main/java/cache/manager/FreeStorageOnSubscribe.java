package cache.manager;

import rx.Subscriber;

import java.util.List;

/**
 * Holds the manager and packages so freeStorage runs only when call is called, not at construction.
 */
class FreeStorageOnSubscribe implements rx.Observable.OnSubscribe<Boolean> {

    final CleanManager cleanManager;
    final List<String> paths;

    FreeStorageOnSubscribe(CleanManager cleanManager, List<String> paths) {
        this.cleanManager = cleanManager;
        this.paths = paths;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(cleanManager.freeStorage(paths));
        subscriber.onCompleted();
    }
}
