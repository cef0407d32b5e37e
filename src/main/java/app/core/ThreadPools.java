/*
 * Shared executors: pools of two and three threads for parallel work, and two one-thread pools for
 * serial tasks.
 */
package app.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every queue is unbounded, so no pool grows past its core size. The core-0 pools start one thread
 * on demand, and it ends after 10 or 60 idle seconds.
 */
public class ThreadPools {

	// 固定2个线程的线程池
	public static final ThreadPoolExecutor fixedPool = new ThreadPoolExecutor(
			2, 2, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	// 2-3个线程的线程池
	public static final ThreadPoolExecutor burstPool = new ThreadPoolExecutor(
			3, 3, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	// 单个线程的线程池
	public static final ThreadPoolExecutor singlePool = new ThreadPoolExecutor(
			0, 1, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	// 单个线程的线程池，空闲60秒后回收
	public static final ThreadPoolExecutor idlePool = new ThreadPoolExecutor(
			0, 1, 60, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

}
