/*
 * Lazily creates one shared pair of executors, an eight-thread pool for concurrent work and a
 * single thread for serial work. It hands them out directly or wrapped as RxJava schedulers.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {
  ExecutorService fixedPool;
  ExecutorService singleThread;

  /**
   * Volatile, so the double-checked lock in getInstance publishes a fully built instance.
   */
  private static volatile ExecutorManager instance = null;
  private static byte[] LOCK = new byte[0];

  private ExecutorManager() {
    fixedPool = Executors.newFixedThreadPool(8);
    singleThread = Executors.newSingleThreadExecutor();
  }

  public static ExecutorManager getInstance() {
    if (instance == null) {
      synchronized (LOCK) {
        if (instance == null) {
          instance = new ExecutorManager();
        }
      }
    }
    return instance;
  }

  public static Scheduler getFixedPoolScheduler() {
    // Each call wraps the same pool in a new Scheduler object.
    return Schedulers.from(getInstance().fixedPool);
  }

  public static Scheduler getSingleThreadScheduler() {
    return Schedulers.from(getInstance().singleThread);
  }

  public void executeSerial(Runnable command) {
    singleThread.execute(command);
  }

  public void executeConcurrent(Runnable command) {
    fixedPool.execute(command);
  }

  public void executeOnNewThread(Runnable command) {
    // Starts a new HandlerThread on each call and posts the command to its looper.
    HandlerThread ht = new HandlerThread("HJExecutorManager:HandlerThread");
    ht.start();
    Handler handler = new Handler(ht.getLooper());
    handler.post(command);
  }
}
