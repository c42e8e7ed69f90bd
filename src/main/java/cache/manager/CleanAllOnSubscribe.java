package cache.manager;

import rx.Subscriber;

import java.util.List;

/**
 * Holds the manager and paths so deleteCacheDirs runs only when call is called, not at construction.
 */
class CleanAllOnSubscribe implements rx.Observable.OnSubscribe<Boolean> {

    final CleanManager cleanManager;
    final List<String> paths;

    CleanAllOnSubscribe(CleanManager cleanManager, List<String> paths) {
        this.cleanManager = cleanManager;
        this.paths = paths;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(cleanManager.deleteCacheDirs(paths));
        subscriber.onCompleted();
    }
}
