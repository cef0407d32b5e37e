package app.core;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A queue of resources handled one after another on a thread of its own: start begins taking them
 * in order and hands each to onSuccess, stop ends it and drops what is left. add and addLast put a
 * resource at the end, addFirst at the front.
 */
public abstract class ResourceCallback<T> {
    private final LinkedBlockingDeque<T> queue = new LinkedBlockingDeque<>();
    private Thread worker;

    public abstract void onSuccess(T response);

    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        onSuccess(queue.take());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "ResourceCallback");
        worker.start();
    }

    public synchronized void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        queue.clear();
    }

    public void add(T resource) {
        queue.add(resource);
    }

    public void addFirst(T resource) {
        queue.addFirst(resource);
    }

    public void addLast(T resource) {
        queue.addLast(resource);
    }
}
