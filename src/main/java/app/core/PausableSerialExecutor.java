package app.core;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

/**
 * 多线程下暂停执行任务
 *
 */
public class PausableSerialExecutor {
    private final Executor executor;
    /**
     * FIFO queue read and written only while holding this object's lock.
     */
    private final Deque<Runnable> tasks;
    // GuardedBy("this")
    private boolean paused = false;

    public PausableSerialExecutor(Executor executor) {
        this.executor = Preconditions3.checkNotNull(executor);
        tasks = new ArrayDeque<Runnable>();
    }

    /**
     * Hands {@code r} to the executor, or queues it while this executor is paused.
     */
    public synchronized void execute(Runnable r) {
        // ArrayDeque rejects null, so execute(null) throws while paused.
        if (paused) {
            tasks.add(r);
        } else {
            executor.execute(r);
        }
    }

    /**
     * Queues newly submitted tasks instead of handing them to the executor.
     */
    public synchronized void pause() {
        paused = true;
    }

    /**
     * Allows tasks to resume execution, then runs all tasks enqueued since the
     * last call to {@link #pause()}.
     */
    public synchronized void resume() {
        paused = false;
        drainTasks();
    }

    /**
     * Runs under resume()'s lock. Queued tasks are handed over in submission order before any new
     * submission gets through. Execution order is then up to the wrapped executor.
     */
    private void drainTasks() {
        while (!tasks.isEmpty()) {
            executor.execute(tasks.pop());
        }
        tasks.clear();
    }

    /**
     * Removes {@code task} from the queue if it has not been handed to the executor yet.
     */
    public synchronized void cancel(Runnable task) {
        // Only affects tasks still queued, and removes just the first equal one.
        tasks.remove(task);
    }

    /**
     * @return {@code true} if paused, {@code false} if not.
     */
    public synchronized boolean isPaused() {
        return paused;
    }
}
