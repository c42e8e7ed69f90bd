/*
 * Backs ProcessManager.killPackagesAsync, which subscribes on the io scheduler, so every kill and
 * memory reading runs off the main thread and only the total reaches it.
 */
package cache.manager;

import rx.Subscriber;

import java.util.Iterator;
import java.util.Set;

/**
 * Kills each package in turn and emits the summed memory change; an empty set gives 0.
 */
class ProcessSizeOnSubscribe implements rx.Observable.OnSubscribe<Long> {

    final ProcessManager processManager;
    final Set<String> packages;

    ProcessSizeOnSubscribe(ProcessManager processManager, Set<String> packages) {
        this.processManager = processManager;
        this.packages = packages;
    }

    @Override
    public void call(Subscriber<? super Long> subscriber) {
        // A package's delta can be negative, so the sum can fall below zero.
        long size = 0;
        Iterator<String> iterator = packages.iterator();

        while (iterator.hasNext()) {
            String pkg = iterator.next();
            size += processManager.killProcessAndMeasure(pkg);
        }
        subscriber.onNext(size);
        subscriber.onCompleted();
    }
}
