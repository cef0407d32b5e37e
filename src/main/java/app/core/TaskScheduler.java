/*
 * Submits runnables and BackgroundTask instances to a ThreadPoolManager created with the name
 * task_scheduler, and posts callbacks or foreground results to the main looper. A task's
 * onDoInBackground receives its stored mInput, and whatever it returns is then handed to
 * onPostExecuteForeground on the main thread.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public class TaskScheduler {

    /**
     * Bound to the main looper, so callbacks and onPostExecuteForeground run on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ThreadPoolManager executor = new ThreadPoolManager("task_scheduler");

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * Unlike execute, this submits even with null arguments; callback is posted only if runnable
     * finishes without throwing.
     */
    public static void executeWithCallback(final Runnable runnable, final Runnable callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
                if (callback != null) {
                    mainHandler.post(callback);
                }
            }
        });
    }

    /**
     * @deprecated  use {{@link #executeTask(BackgroundTask)} instead}
     */
    @Deprecated
    public static <IN, OUT> void runLegacyTask(final LegacyTask<IN, OUT> job) {
        // LegacyTask is a BackgroundTask, so this follows the same path as executeTask.
        runTask(job);
    }

    public static <IN, OUT> void executeTask(final BackgroundTask<IN, OUT> task) {
        runTask(task);
    }

    private static <IN, OUT> void runTask(final BackgroundTask<IN, OUT> task) {
        if (task != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // onDoInBackground is called directly with mInput, bypassing workInBackground.
                    final OUT output = task.onDoInBackground(task.mInput);
                    // The output is captured in a final local so the posted runnable can deliver
                    // it, a null result included.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostExecuteForeground(output);
                        }
                    });
                }
            });
        }
    }

    /**
     * @deprecated  use {{@link BackgroundTask<Input, Output>} instead}
     */
    @Deprecated
    public static abstract class LegacyTask<Input, Output> extends BackgroundTask<Input, Output>{
        public LegacyTask(Input input) {
            super(input);
        }

    }


}
