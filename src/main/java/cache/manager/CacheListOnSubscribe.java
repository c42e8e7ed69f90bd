package cache.manager;

import cache.data.ProcessInfo;

import rx.Subscriber;

import java.util.List;

/**
 * Holds the manager so scanProcesses runs only when call is called, not at construction.
 */
class CacheListOnSubscribe implements rx.Observable.OnSubscribe<List<ProcessInfo>> {
    final ProcessManager processManager;

    CacheListOnSubscribe(ProcessManager processManager) {
        this.processManager = processManager;
    }

    @Override
    public void call(Subscriber<? super List<ProcessInfo>> subscriber) {
        subscriber.onNext(processManager.scanProcesses());
        subscriber.onCompleted();
    }
}
