/*
 * A single instance serves the whole process. All subscriptions made for one owner share one
 * CompositeDisposable, so unregister(owner) ends all of them together. Both methods are
 * synchronized around the shared map.
 */
package app.rx;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * 应用内事件：subject.onNext 发出，按事件类型订阅，订阅者按 owner 一起取消
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    public PublishSubject<Object> subject = PublishSubject.create();

    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void subscribe(Object owner, Class<T> type, Consumer<T> consumer) {
        // The first subscribe for an owner creates its container, and later ones add to it. Owners
        // are matched by equals and hashCode.
        CompositeDisposable disposables = subscriptions.get(owner);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            subscriptions.put(owner, disposables);
        }
        // ofType passes instances of the type and its subclasses. The consumer runs on whichever
        // thread calls onNext.
        disposables.add(subject.ofType(type).subscribe(consumer));
    }

    public synchronized void unregister(Object owner) {
        // An owner with nothing registered is ignored.
        CompositeDisposable disposables = subscriptions.remove(owner);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
