/*
 * Runs work on one background thread and posts callbacks or results to the main thread. Plain
 * runnables go straight to a single-thread executor. executeWithCallback and executeTask wrap the
 * work so that, once it finishes, a follow-up is posted to the main looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor
{

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so submitted work runs one item at a time in submission order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable){
        if (runnable != null){
            executor.execute(runnable);
        }
    }

    /**
     * Submitted even when both arguments are null; the callback is posted only if runnable returns
     * without throwing.
     */
    public static void executeWithCallback(final Runnable runnable, final Runnable callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (runnable != null){
                    runnable.run();
                }
                if (callback != null) {
                    mainHandler.post(callback);
                }
            }
        });
    }

    /**
     * @deprecated use {{@link #executeTask(BackgroundTask)} instead}
     */
    @Deprecated
    public static <IN, OUT> void runLegacyTask(final LegacyJob<IN, OUT> job){
        // LegacyJob extends BackgroundTask, so this takes the same path as executeTask.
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
                    // Uses the stored mInput and calls onDoInBackground directly, bypassing
                    // workInBackground and workInForeground.
                    final OUT output = task.onDoInBackground(task.mInput);
                    // If onDoInBackground throws, nothing is posted and the foreground step never
                    // runs.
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
     * @deprecated use {{@link BackgroundTask<IN, OUT>}}
     */
    @Deprecated
    public static abstract class LegacyJob<Input, Output> extends BackgroundTask<Input, Output> {


        public LegacyJob(Input input) {
            super(input);
        }
    }



}
