/*
 * Broadcasts messages to listeners through a serialized RxJava subject. post pushes a message in,
 * and each registered listener has its own Flowable chain that filters the message, unwraps its
 * data and delivers it on the chosen schedulers. The map from listener to Disposable is the shared
 * state that lets register reject duplicates and unregister cancel one chain. Listeners get only
 * messages posted after they register, and complete ends delivery for all of them.
 */
package app.core;

import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.reflect.ParameterizedType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.reactivestreams.Publisher;

/**
 * Must be used through a subclass that fixes T, e.g. class P extends ConcurrentPublisher<MyMsg>,
 * because the constructor reads T from the generic superclass.
 */
public class ConcurrentPublisher<T extends ConcurrentPublisher.Message2> {

    public static class Message2 {
        private Object data;

        public Message2(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    public interface ValueListener<M> {
        void onValue(M value);
    }

    /**
     * Adapts a subclass's matches method to RxJava's Predicate. test is final, so every filter
     * goes through matches.
     */
    public abstract static class MessageFilter<T> implements Predicate<T> {
        @Override
        public final boolean test(@NonNull T t) throws Exception {
            return matches(t);
        }

        protected abstract boolean matches(T message);
    }

    private final String tag = "ConcurrentPublisher";
    private Subject<T> subject;
    private Class<T> dataClass;
    private Map<ValueListener, Disposable> observers;

    public ConcurrentPublisher() {
        // Serializing lets post be called from several threads while each chain still sees one
        // onNext at a time.
        this.subject = PublishSubject.<T>create().toSerialized();
        this.observers = new ConcurrentHashMap<>();
        // Reads the type argument of the direct superclass. A plain new ConcurrentPublisher<X>()
        // has none, so this cast throws.
        this.dataClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

    protected MessageFilter<T> typeFilter(final Class type) {
        return new MessageFilter<T>() {
            @Override
            protected boolean matches(T message) {
                return matchesClass(message);
            }

            protected boolean matchesClass(T message) {
                // Matches only when the data's runtime class equals type exactly, so subclasses of
                // type are rejected and null data throws inside the filter.
                return type == message.getData().getClass();
            }
        };
    }

    @SafeVarargs
    public final <M> void register(ValueListener<M> listener, MessageFilter<T>... filters) {
        registerWithSchedulers(listener, null, null, filters);
    }

    @SafeVarargs
    public final <M> void registerWithSchedulers(
            final ValueListener<M> listener,
            final Scheduler subscribeScheduler,
            final Scheduler observeScheduler,
            MessageFilter<T>... filters)

    {
        // One registration per listener: registering the same listener again throws instead of
        // adding a second chain.
        Disposable disposable = observers.get(listener);
        if (disposable != null) {
            throw new IllegalStateException("observer has already register!!!");
        }

        Flowable<T> flowable;
        // BUFFER keeps every undelivered message without limit; ofType drops values that are not
        // instances of dataClass.
        flowable = subject.toFlowable(BackpressureStrategy.BUFFER).ofType(dataClass);

        // Filters are chained, so a message must pass all of them; with no filters every message
        // passes.
        for (MessageFilter<T> filter : filters) {
            flowable = flowable.filter(filter);
        }

        disposable =
                flowable
                        .map(
                                new Function<T, M>() {
                                    @Override
                                    public M apply(@NonNull T t) throws Exception {
                                        // Unchecked cast: data that is not an M fails only where
                                        // the listener uses it as one.
                                        return (M) t.getData();
                                    }
                                })
                        .compose(
                                this.<M>schedulerTransformer(
                                        subscribeScheduler, observeScheduler))
                        .subscribe(
                                new Consumer<M>() {
                                    @Override
                                    public void accept(@NonNull M m) throws Exception {
                                        listener.onValue(m);
                                    }
                                });

        // Stored only after subscribe returns, so unregister can find and dispose this chain.
        observers.put(listener, disposable);

        Log.d(tag, "register notify." + disposable.hashCode());
    }

    public void unregister(ValueListener listener) {
        if (listener != null) {
            Disposable disposable = observers.get(listener);
            if (disposable != null) {
                Log.d(tag, "unRegisterNotifyPublisher:" + disposable.hashCode());
                disposable.dispose();
                // Removing the entry after disposing lets the same listener register again.
                observers.remove(listener);
            }
        }
    }

    public void post(T data) {
        // Goes only to chains subscribed at this moment; nothing is replayed to later listeners.
        subject.onNext(data);
    }

    public void complete() {
        // After this, posts are ignored and any later register is completed at once.
        subject.onComplete();
    }

    private <Type> FlowableTransformer<Type, Type> schedulerTransformer(
            final Scheduler subscribeScheduler, final Scheduler observeScheduler) {
        return new FlowableTransformer<Type, Type>() {
            @Override
            public Publisher<Type> apply(@NonNull Flowable<Type> upstream) {
                // Null schedulers default to the shared fixed pool for subscribing and the main
                // thread for delivery.
                return upstream
                        .subscribeOn((subscribeScheduler == null) ? ExecutorManager.getFixedPoolScheduler() : subscribeScheduler)
                        .observeOn((observeScheduler == null) ? AndroidSchedulers.mainThread() : observeScheduler);
            }
        };
    }
}
