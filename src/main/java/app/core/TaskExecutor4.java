/*
 * Lazy singleton around one PriorityTaskExecutor, used to submit BaseOCSTasks, reset queued
 * priorities or cancel all work. The shared PriorityBlockingQueue orders waiting tasks through
 * their PriorityFutureTask wrappers.
 */
package app.core;

import com.quavivik.ocs.playv5.core.task.BaseOCSTask;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程资源池.
 */
public final class TaskExecutor4
{
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_FACTOR = 9;
    private static final int KEEP_ALIVE_SECONDS = 10;
    /**
     * ThreadPoolExecutor adds threads beyond the two core threads only when the queue refuses an
     * offer, which this unbounded queue does not.
     */
    private static final BlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named Task #1, Task #2 and so on, numbered across the process.
            return new Thread(runnable, "Task #" + counter.getAndIncrement());
        }
    };

    private static TaskExecutor4 instance;
    /**
     * The maximum scales with processors; for example, 4 processors give 36 threads.
     */
    private PriorityTaskExecutor pool = new PriorityTaskExecutor(CORE_POOL_SIZE, Runtime.getRuntime().availableProcessors() * MAX_POOL_FACTOR,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, queue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    private TaskExecutor4()
    {
    }

    public static TaskExecutor4 getInstance()
    {
        if (instance == null)
        {
            instance = new TaskExecutor4();
        }
        return instance;
    }

    public final Future<?> submit(BaseOCSTask task)
    {
        Logger.log("Execute a new task: " + task.getClass().getName());
        return pool.submit(task);
    }

    public final void cancelQueued()
    {

        // Queued entries stay in the queue; each only has its priority reset to normal.
        Iterator<SimpleOCSTask> iterator = ((BlockingQueue<SimpleOCSTask>) (BlockingQueue) pool.getQueue()).iterator();

        while (iterator.hasNext())
        {
            SimpleOCSTask task = iterator.next();
            task.setPriorityNormal();
        }
    }

    public final void cancelAll()
    {
        pool.cancelAll();
    }
}
