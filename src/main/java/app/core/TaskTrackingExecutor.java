/*
 * A ThreadPoolExecutor that wraps tasks given through submit in PrioritizedTask and tracks the
 * running ones so cancelAll can stop them. newTaskFor does the wrapping; beforeExecute adds each
 * task to executingTasks and afterExecute removes it, both under the list's lock. cancelAll
 * interrupts running tasks and cancels queued ones in place. Cancelled futures stay in the queue,
 * and FutureTask.run returns at once when a worker later takes them.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskTrackingExecutor extends ThreadPoolExecutor {

	/**
	 * Holds the tasks now running and is guarded by its own monitor; its initial capacity is the
	 * maximum pool size, since no more tasks than that can run at once.
	 */
	private final List<PrioritizedTask> executingTasks;

	public TaskTrackingExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		executingTasks = new ArrayList<PrioritizedTask>(maximumPoolSize);
	}

	public TaskTrackingExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
		executingTasks = new ArrayList<PrioritizedTask>(maximumPoolSize);
	}

	public TaskTrackingExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
		executingTasks = new ArrayList<PrioritizedTask>(maximumPoolSize);
	}

	public TaskTrackingExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
		executingTasks = new ArrayList<PrioritizedTask>(maximumPoolSize);
	}

	@Override
	public Future<?> submit(Runnable task) {
		return super.submit(task);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		// This wrapping is what lets the PrioritizedTask cast in beforeExecute succeed; a Runnable
		// passed straight to execute is not wrapped, and the cast fails.
		return new PrioritizedTask<T>(runnable, value);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		return new PrioritizedTask<T>(callable);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		synchronized (executingTasks) {
			executingTasks.add((PrioritizedTask) r);
		}
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		synchronized (executingTasks) {
			// Runs after every task, including one that threw, so the list holds only tasks still
			// running; removal matches the same object, since FutureTask keeps Object's equals.
			if (executingTasks.indexOf(r) >= 0) {
				executingTasks.remove(r);
			}
		}
	}

	public void cancelAll() {
		// The queue is not drained, so workers still dequeue the cancelled entries.
		Iterator<Runnable> queue = getQueue().iterator();

		synchronized (executingTasks) {
			for (PrioritizedTask task : executingTasks) {
				if (task != null) {
					Logger.log("The executing task: "+task.getClass()+" will be canceled!");
					// cancel(true) interrupts the worker thread running the task.
					task.cancel(true);
				}
			}
		}

		while (queue.hasNext()) {
			Runnable next = queue.next();

			// Queued HttpTask and PrioritizedTask entries are cancelled; queued entries of any
			// other type are left alone.
			if (next instanceof HttpTask) {
				((HttpTask) next).cancel(true);
			}else if(next instanceof PrioritizedTask)
			{
				((PrioritizedTask) next).cancel(true);
			}
		}
	}

	/**
	 * Implements Comparable so queued tasks can be ordered by the callable or runnable they wrap,
	 * which is kept in task for that purpose.
	 */
	protected class PrioritizedTask<V> extends FutureTask<V> implements
			Comparable
	{
		private Object task;

		@Override
		public int compareTo(Object another) {
			return compareWith((PrioritizedTask) another);
		}

		public PrioritizedTask(Callable<V> c) {
			super(c);
			task = c;
		}

		public PrioritizedTask(Runnable r, V result) {
			super(r, result);
			task = r;
		}

		/**
		 * Ordering rules: the same task ties, a null other makes this one sort first (-1), missing
		 * or differently classed wrapped tasks tie, and same-class Comparable wrapped tasks decide
		 * with their own compareTo. Anything else ties.
		 */
		public int compareWith(PrioritizedTask<V> other) {
			if (this == other) {
				// same object
				return 0;
			}
			if (other == null) {
				return -1;
			}

			if (task == null || other.task == null) {
				// no container to compare
				return 0;
			}

			if (!task.getClass().equals(other.task.getClass())) {
				// diff class
				return 0;
			}

			if (task instanceof Comparable) {
				return ((Comparable) task).compareTo(other.task);
			}

			return 0;
		}

	}
}
