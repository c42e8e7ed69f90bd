package cache.manager;

import rx.Subscriber;

/**
 * Holds the manager so getTotalMemory runs only when call is called, not at construction.
 */
class TotalMemoryOnSubscribe implements rx.Observable.OnSubscribe<Long> {
    final MemoryManager memoryManager;

    TotalMemoryOnSubscribe(MemoryManager memoryManager) {
        this.memoryManager = memoryManager;
    }

    @Override
    public void call(Subscriber<? super Long> subscriber) {
        subscriber.onNext(memoryManager.getTotalMemory());
        subscriber.onCompleted();
    }
}
