/*
 * Wraps a ThreadPoolExecutor behind synchronized submit methods that refuse work after shutdown
 * and refuse null tasks. Threads come from NamedThreadFactory as daemon, maximum-priority threads
 * with per-pool names. Both shutdown methods wait up to awaitTimeoutMs for running work before
 * returning.
 */
package app.core;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolManager {
    private static final int corePoolSize = 8;
    private static final int maxPoolSize = 128;
    /**
     * Passed as the keep-alive time, in seconds, for threads beyond the core size.
     */
    private static final int initialSize = 1;
    /**
     * 10 * 1000 = 10000 ms, the longest shutdown and shutdownNow wait for tasks to finish.
     */
    private static final int awaitTimeoutMs = 10 * 1000;
    private ThreadPoolExecutor executor;
    private String name;

    public ThreadPoolManager(String name) {
        this(name, corePoolSize, maxPoolSize);
    }

    /**
     * With an unbounded LinkedBlockingQueue the executor never grows past its core size. At most
     * corePoolSize threads run and further tasks wait in the queue.
     */
    public ThreadPoolManager(String name, int corePoolSize, int maxPoolSize) {
        this.name = name;
        // The given pool sizes apply.
        this.executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                initialSize,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory());
    }

    public String getName() {
        return this.name;
    }

    /**
     * A shut-down pool throws IllegalStateException before a null task is checked; exceptions from
     * the Runnable reach the worker thread rather than a Future.
     */
    public synchronized void execute(Runnable command) {
        checkNotShutdown();
        checkNotNull(command);

        executor.execute(command);
    }

    /**
     * Exceptions thrown by the callable are captured in the returned Future and surface from its
     * get().
     */
    public synchronized <T> Future<T> submitCallable(Callable<T> callable) {
        checkNotShutdown();
        checkNotNull(callable);

        return executor.submit(callable);
    }

    public synchronized Future<?> submitRunnable(Runnable runnable) {
        checkNotShutdown();
        checkNotNull(runnable);

        return executor.submit(runnable);
    }

    private void checkNotShutdown() {
        if (executor.isShutdown()) {
            throw new IllegalStateException("this ThreadPool has been shutdown!!");
        }
    }

    private void checkNotNull(Object task) {
        if (null == task) {
            throw new IllegalArgumentException("task must not be null !!");
        }
    }

    /**
     * purge first drops cancelled Future tasks from the queue; remove only finds a task still
     * queued that went through execute, since submit wraps its argument in a new Future object.
     */
    public synchronized boolean removeTask(Runnable task) {
        this.executor.purge();
        return this.executor.remove(task);
    }

    /**
     * Returns tasks that never started and interrupts running ones. The wait ends after the
     * timeout even if threads are still running, and throws InterruptedException if the calling
     * thread is interrupted.
     */
    public synchronized List<Runnable> shutdownNow() throws InterruptedException {
        List<Runnable> pendingTasks = this.executor.shutdownNow();
        executor.awaitTermination(awaitTimeoutMs, TimeUnit.MILLISECONDS);

        return pendingTasks;
    }

    /**
     * Lets queued tasks run but accepts no new ones, returning once they finish or the timeout
     * passes.
     */
    public synchronized void shutdown() throws InterruptedException {
        this.executor.shutdown();
        executor.awaitTermination(awaitTimeoutMs, TimeUnit.MILLISECONDS);
    }

    public boolean isShutdown() {
        return this.executor.isShutdown();
    }

    public boolean isTerminated() {
        return this.executor.isTerminated();
    }

    static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so each new factory takes the next number: the first pool's threads are
         * pool-1-thread-1, pool-1-thread-2, and the second pool's start at pool-2-thread-1.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread creating the pool.
            group = (s != null) ? s.getThreadGroup() : Thread
                    .currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the platform choose.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // Daemon threads do not keep the JVM alive, so queued work can be lost when the
            // process exits.
            t.setDaemon(true);
            t.setPriority(Thread.MAX_PRIORITY);

            return t;
        }
    }
}
