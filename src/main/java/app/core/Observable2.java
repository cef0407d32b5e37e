/*
 * Base for a store of items of type T. Subclasses implement the declared task operations (start,
 * cancel, pause, queries, updates, removal, close), whose results come back through the small
 * callback interfaces. Observers are kept in a copy-on-write list, and both notify methods post to
 * a main-looper Handler, so observers always run on the main thread whichever thread notifies.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Observable2<T, OBSERVER extends Observable2.Observer2> {

      protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created per instance in the constructor and not used by the code here.
     */
    protected WorkerHandler state;

    @MethodMarker
    public abstract void start(long id);

    @MethodMarker
    public abstract void startAll();

    @MethodMarker
    public abstract void cancel(long id);

    @MethodMarker
    public abstract void pauseAll();

    @MethodMarker
    public abstract void queryAll(Matcher2<T> matcher);

    @MethodMarker
    public abstract void queryActive(Matcher2<T> matcher);

    @MethodMarker
    public abstract void queryById(long id, Filter<T> filter);

    @MethodMarker
    public abstract void queryByIds(Filter<T> filter, long... ids);

    @MethodMarker
    public abstract void enqueue(QueryOptions query);

    @MethodMarker
    public abstract void updateItems(Selector<T> updateSelector, T... ts);

    @MethodMarker
    public abstract void updateItem(T t, Selector<T> updateSelector);

    @MethodMarker
    public abstract void enqueueWithCallback(QueryOptions query, Matcher2<T> matcher);

    @MethodMarker
    public abstract void queryByTask(QueryOptions query, Filter<T> filter);

    @MethodMarker
    public abstract void remove(QueryOptions query);

    @MethodMarker
    public abstract void deleteAll(Matcher2<T> matcher);

    @MethodMarker
    public abstract void close();

    public interface Filter<Data> {

        boolean test(int state, Data[] data);
    }

    public interface Matcher2<Data> {

        boolean match(int WorkerState, Data[] data);
    }

    public interface Selector<Data> {

        boolean select(int state, Data[] data);
    }

    public interface ListCallback<Data> {

        void accept(Data[] data);
    }

    public interface ArrayConsumer<Data> {
        void accept(Data[] data);
    }

    public interface Checker {
         boolean check();
    }

    /**
     * OBSERVER is bounded by the raw Observer2 type, so the calls to onItem and onItems are
     * unchecked.
     */
    public static interface Observer2<Data>  {

        @MethodMarker
        public void onItem(Data item);

        @MethodMarker
        public void onItems(Data[] item);
    }

    protected List<OBSERVER> observers;
    public Observable2() {
        state = new WorkerHandler();
        observers = new CopyOnWriteArrayList<OBSERVER>();
    }

    public void clearObservers() {
        observers.clear();
    }

    public void addObserver(OBSERVER o) {
        // Null, and any observer already present by equals, are ignored.
        if (o != null  && !observers.contains(o)) {
            observers.add(o);
        }
    }

    public void removeObserver(OBSERVER o){
        observers.remove(o);
    }

    protected void notifyObservers(final T... t) {
        // The varargs array is delivered as it is when the post runs, so later changes to it by
        // the caller show up. The observer list is also read at that moment, so an observer added
        // after the post still gets the items.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OBSERVER observer : observers) {
                    observer.onItems(t);
                }
            }
        });
    }


    protected void notifyObserver(final T t) {
        // Delivery of a single item is deferred in the same way.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OBSERVER observer : observers) {
                    observer.onItem( t);
                }
            }
        });
    }

}
