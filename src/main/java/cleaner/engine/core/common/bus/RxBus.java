/*
 * A single bus for the whole process, built on one SerializedSubject around a PublishSubject, so
 * onNext calls from several threads are passed on one at a time. Subscribers pick events by class
 * through ofType. They get only the events posted after they subscribe, because a PublishSubject
 * replays nothing.
 */
package cleaner.engine.core.common.bus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The app's one event bus. Events may be posted from any thread.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Events of the type, delivered on the main thread.
     */
    public <T> Observable<T> observe(Class<T> type) {
        // observeOn comes after the type filter and moves delivery to the main looper, so
        // subscribers may touch views.
        return observeSampled(type).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Events of the type, on the posting thread; callers sample and schedule it.
     */
    public <T> Observable<T> observeSampled(Class<T> type) {
        return bus.ofType(type);
    }
}
