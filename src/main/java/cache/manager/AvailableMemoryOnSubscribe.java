package cache.manager;

import rx.Subscriber;

/**
 * Holds the manager so getAvailableMemory runs only when call is called, not at construction.
 */
class AvailableMemoryOnSubscribe implements rx.Observable.OnSubscribe<Long> {
    final MemoryManager memoryManager;

    AvailableMemoryOnSubscribe(MemoryManager memoryManager) {
        this.memoryManager = memoryManager;
    }

    @Override
    public void call(Subscriber<? super Long> subscriber) {
        subscriber.onNext(memoryManager.getAvailableMemory());
        subscriber.onCompleted();
    }
}
