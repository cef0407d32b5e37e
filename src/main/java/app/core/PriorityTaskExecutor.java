/*
 * Thread pool whose submitted work can be ordered by priority and cancelled in bulk. newTaskFor
 * wraps each submitted Runnable or Callable in a PriorityFutureTask, which is Comparable, so a
 * PriorityBlockingQueue work queue can sort waiting tasks by the wrapped task's own compareTo.
 * beforeExecute and afterExecute keep runningTasks listing the wrapped tasks currently on a
 * thread, and cancelAll uses that list together with the queue to cancel everything.
 */
package app.core;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 可以执行堆请求依赖优先级的请求处理
 *
 */
public class PriorityTaskExecutor extends ThreadPoolExecutor
{
    /**
     * 当前正在执行的 tasks
     */
    private final Vector<PriorityFutureTask> runningTasks;

    public PriorityTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        // Vector gives synchronized access from the worker threads; maximumPoolSize only sets its
        // initial capacity.
        runningTasks = new Vector<PriorityFutureTask>(maximumPoolSize);
    }

    public PriorityTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
            RejectedExecutionHandler handler)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        runningTasks = new Vector<PriorityFutureTask>(maximumPoolSize);
    }

    public PriorityTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        runningTasks = new Vector<PriorityFutureTask>(maximumPoolSize);
    }

    public PriorityTaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory, RejectedExecutionHandler handler)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        runningTasks = new Vector<PriorityFutureTask>(maximumPoolSize);
    }

    @Override
    public Future<?> submit(Runnable runnable)
    {
        return super.submit(runnable);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value)
    {
        // Wrapping here is what makes queued entries Comparable; without it a
        // PriorityBlockingQueue would throw ClassCastException for them.
        return new PriorityFutureTask<T>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable)
    {
        return new PriorityFutureTask<T>(callable);
    }


    @Override
    protected void beforeExecute(Thread t, Runnable r)
    {
        super.beforeExecute(t, r);
        // Only tasks passed through submit are wrapped and tracked, so cancelAll can interrupt
        // them; a plain Runnable given to execute runs untracked.
        if ( r instanceof PriorityFutureTask )
        {
            runningTasks.add((PriorityFutureTask) r);
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t)
    {
        super.afterExecute(r, t);
        // Only tracked wrappers are found and removed; runs of plain Runnables leave the list
        // untouched.
        if ( runningTasks.indexOf(r) >= 0 )
        {
            runningTasks.remove(r);
        }
    }

    /**
     * 这个 task 支持 Comparable<Object>
     */
    protected class PriorityFutureTask<V> extends FutureTask<V> implements Comparable
    {
        /**
         * The wrapped Runnable or Callable, kept so comparisons can delegate to it.
         */
        private Object task;

        /**
         * Orders by the wrapped tasks. Same-class Comparable tasks use their own compareTo, a null
         * other puts this one first (-1), and every other pair ties at 0. For example, two wrapped
         * tasks of one Comparable class where this one's compareTo returns -1 put this one ahead
         * in a PriorityBlockingQueue, which takes the least element first.
         */
        public int comparePriority(PriorityFutureTask<V> another)
        {
            if (this == another)
            {
                return 0;
            }
            if (another == null)
            {
                return -1;
            }
            if (task != null)
            {
                if (another.task != null)
                {
                    if (task.getClass().equals((another.task.getClass())))
                    {
                        if (task instanceof Comparable)
                        {
                            return ((Comparable) task).compareTo(another.task);
                        }
                    }
                }
            }
            return 0;
        }

        @Override
        public int compareTo(Object another)
        {
            // Because of the cast, comparing against anything other than a PriorityFutureTask
            // throws ClassCastException.
            PriorityFutureTask<V> ftask = (PriorityFutureTask<V>) another;
            return comparePriority(ftask);
        }

        public PriorityFutureTask(Callable<V> callable)
        {
            super(callable);
            task = callable;
        }

        public PriorityFutureTask(Runnable runnable, V result)
        {
            super(runnable, result);
            task = runnable;
        }
    }

    /**
     * 取消任务
     */
    public void cancelAll()
    {
        Iterator iterator = getQueue().iterator();
        // cancel running tasks first
        for ( PriorityFutureTask task : runningTasks.toArray(new PriorityFutureTask[0]) )
        {
            // Iterating a snapshot array keeps afterExecute's removals from disturbing the loop;
            // cancel(true) interrupts the worker running the task.
            if(task != null) {
                Logger.log("The executing task: " + task.getClass() + " will be canceled!");
                task.cancel(true);
            }
        }

        while ( iterator.hasNext() )
        {
            Runnable runnable = (Runnable) iterator.next();
            // Entries are cancelled in place, not removed; a cancelled FutureTask skips its work
            // when a worker later runs it.
            if ( runnable instanceof SimpleOCSTask)
            {
                SimpleOCSTask task = (SimpleOCSTask) runnable;
                task.cancel(true);
            }
            else if ( runnable instanceof PriorityFutureTask)
            {
                PriorityFutureTask task = (PriorityFutureTask) runnable;
                task.cancel(true);
            }
        }
    }
}
