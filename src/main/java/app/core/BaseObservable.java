/*
 * Keeps a list of observers and a main-thread Handler so subclasses can report results while they
 * implement put, remove, load, query and subscribe operations chosen by the filter and matcher
 * callbacks declared here. Each dispatch is posted to the main looper, so observer methods run on
 * the UI thread whatever thread the subclass reports from, and they run after the dispatch call
 * has returned.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseObservable<T, OBSERVER extends BaseObservable.Observer2>{

    protected Handler mainHandler;
    protected List<OBSERVER> observers;

    public BaseObservable() {
        // Bound to the main looper so posted runnables run on the UI thread even when this object
        // is built on a worker thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // A copy-on-write list lets observers be added or removed, even from inside a callback,
        // while a dispatch loop walks its own snapshot.
        observers = new CopyOnWriteArrayList<>();
    }

    public void clearObservers() {
        observers.clear();
    }

    public void addObserver(OBSERVER observer) {
        // Null and an observer already present by equals are ignored, so each observer is called
        // once per dispatch.
        if (observer == null || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
    }

    public void removeObserver(OBSERVER observer) {
        observers.remove(observer);
    }

    protected void dispatchSuccess(final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OBSERVER observer : observers) {
                    observer.onProgress(data);
                }
            }
        });
    }

    protected void dispatchFailure(final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OBSERVER observer : observers) {
                    observer.onStatusChanged(data);
                }
            }
        });
    }

    public abstract void putItem(ItemMatcher<T> matcher, T item);

    public abstract void removeItem(PositionFilter<T> positionFilter);

    public abstract void removeItems(ListMatcher<T> matcher);

    public abstract void loadItem(String key, PositionFilter<T> positionFilter);

    public abstract void loadItems(String key, ListMatcher<T> matcher);

    public abstract void queryItems(List<String> keys, ListMatcher<T> matcher);

    public abstract void subscribe(String key, DataListener<T> listener);

    public abstract void unsubscribe(DataListener<T> listener);

    public static interface PositionFilter<Data> {

        boolean accept(int position);
    }

    public static interface KeyFilter<Data> {

        boolean accept(int key);
    }

    public static interface DataCallback<Data> {

        void onResult(Data data);
    }

    public static interface DataListener<Data> {
        void onData(Data data);
    }

    public static interface ListMatcher<Data> {

        boolean match(int position, List<Data> data);
    }

    public static interface ItemMatcher<Data> {
        boolean match(int position, Data data);
    }

    public interface Observer2<Data>{
        void onProgress(Data data);
        void onStatusChanged(Data data);
    }
}
