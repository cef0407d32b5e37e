/*
 * A process-wide task runner built on TaskTrackingExecutor with a priority queue. submit() logs
 * the task's class name and hands the BaseTask to the pool. cancelAll() walks the tasks still
 * queued and calls notifyCode10 on each. shutdown() delegates to the executor's own cancelAll.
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
 * 任务执行器，任务交互的入口
 * 
 */
public final class TaskExecutor2 {
	/**
	 * Created lazily on the first getInstance() call; later calls return the same object.
	 */
	private static TaskExecutor2 instance;

	// 默认单个CPU核同时进行的线程数
	private static final int THREADS_PER_CORE = 9;
	// 核心线程数
	private static final int CORE_POOL_SIZE = 2;
	// 超过核心线程数的线程的存活时间
	private static final int KEEP_ALIVE_SECONDS = 10;

	//任务队列，优先级队列
	private static final BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>();

	//任务线程工厂
	private static final ThreadFactory threadFactory = new ThreadFactory() {

		private final AtomicInteger counter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable runnable) {
			// Threads are named "Task #1", "Task #2" and so on, from a counter that starts at 1.
			return new Thread(runnable, "Task #" + counter.getAndIncrement());
		}
	};

	/**
	 * Core size is 2 and the maximum is processors times 9; for example, 4 processors give 36.
	 * Threads above the core count end after 10 idle seconds.
	 */
	private TaskTrackingExecutor executor = new TaskTrackingExecutor(
			CORE_POOL_SIZE,
			Runtime.getRuntime().availableProcessors() * THREADS_PER_CORE,
			KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, taskQueue, threadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());

	private TaskExecutor2() {

	}

	public static TaskExecutor2 getInstance() {
		if (instance == null)
			instance = new TaskExecutor2();
		return instance;
	}

	/**
	 * 执行一个请求任务
	 */
	public final Future<?> submit(BaseTask task) {
		Logger.log("Execute a new task: "+task.getClass().getName());
		return executor.submit(task);
	}

	/**
	 * 取消所有的请求
	 */
	public final void cancelAll(){
		// The loop treats every queued element as an HttpTask and only notifies each one; nothing
		// is removed from the queue here.
		for(HttpTask task : (BlockingQueue<HttpTask>) (BlockingQueue) executor.getQueue()){
			task.notifyCode10();
		}
	}

	/**
	 * 停止所有的任务
	 */
	public final void shutdown(){
		executor.cancelAll();
	}
}
