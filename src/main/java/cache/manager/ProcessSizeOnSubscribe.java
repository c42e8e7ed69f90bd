package cache.manager;

import d.g_2;

import java.util.Iterator;
import java.util.Set;

/**
 * Kills each package in turn and emits the summed memory change; an empty set gives 0. Elements
 * must be Strings or the cast throws.
 */
class ProcessSizeOnSubscribe implements d.b_2.a_2<Long> {

    final ProcessManager processManager;
    final Set packages;

    ProcessSizeOnSubscribe(ProcessManager processManager, Set packages) {
        this.processManager = processManager;
        this.packages = packages;
    }

    @Override
    public void a(g_2<? super Long> subscriber) {
        long size = 0;
        Iterator iterator = packages.iterator();

        while (iterator.hasNext()) {
            String pkg = (String) iterator.next();
            size += processManager.killProcessAndMeasure(pkg);
        }
        subscriber.a(size);
        subscriber.c();
    }
}
