/*
 * Lazily created singleton that wraps one TaskTrackingExecutor running BaseTask objects on a pool
 * of named threads. submit logs the task's class name and hands the task to the executor. Waiting
 * tasks sit in a PriorityBlockingQueue without a comparator, so they are taken in their natural
 * ordering rather than in submission order.
 */
package app.core;

import com.quavivik.ocs.bullethell.task.BaseTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 后台任务执行类
 *
 */
public final class TaskExecutor3 {

    private static TaskExecutor3 instance;

    /**
     * 核心线程数
     */
    private static final int CORE_POOL_SIZE = 2;

    /**
     * 存活时间
     */
    private static final int KEEP_ALIVE_SECONDS = 10;

    /**
     * 每个CPU的线程数
     */
    private static final int THREADS_PER_CPU = 9;

    private TaskTrackingExecutor executor;

    /**
     * 任务队列
     */
    private static final BlockingQueue<Runnable> TASK_QUEUE
            = new PriorityBlockingQueue<Runnable>();

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are named Task #1, Task #2 and so on, counting across the whole pool.
            return new Thread(r, "Task #" + mCount.getAndIncrement());
        }
    };

    private TaskExecutor3() {

        // Keeps 2 core threads and allows up to 9 per processor, for example 36 on a 4-processor
        // device. Threads above the core count end after 10 idle seconds.
        executor = new TaskTrackingExecutor(CORE_POOL_SIZE,
                Runtime.getRuntime().availableProcessors() * THREADS_PER_CPU,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, TASK_QUEUE, THREAD_FACTORY,
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static TaskExecutor3 getInstance() {
        // The executor is created on the first call; later calls return the same one.
        if (null == instance) {
            instance = new TaskExecutor3();
        }
        return instance;
    }

    /**
     * 提交一个新的后台任务
     * 
     * @param task  BaseTask对象
     * @return 任务的{@link java.util.concurrent.Future}
     */
    public final Future<?> submit(BaseTask task) {
        Logger.log("Execute a new task: " + task.getClass().getName());
        return executor.submit(task);
    }

    public final void cancelAll() {
        BlockingQueue<Runnable> queue = executor.getQueue();
        for (Runnable runnable : queue) {
            ((HttpTask2) runnable).setPriorityDefault();
        }
    }

    public final void shutdown() {
        executor.cancelAll();
    }
}
