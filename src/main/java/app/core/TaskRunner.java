/*
 * Runs tasks either inline or through TaskScheduler. Asynchronous runs raise a RefCounter before
 * scheduling and lower it after the work ends, so the count stays raised while work is queued or
 * running.
 */
package app.core;

/**
 * 任务执行处理器。
 */
public class TaskRunner {

    public static void runSafely(JournalRunnable task) {
        if (task != null) {
            task.run();
        }
    }

    public static void runWithLifecycle(JournalRunnable task) {
        if (task != null) {
            // Raised on the caller's thread before scheduling, so the count covers the time the
            // task waits in the queue.
            task.getSession().increment();
        }
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    task.run();
                    task.getSession().decrement();
                }
            }
        });
    }

    public static void runWithCallbacks(RefCounter refCounter, Runnable task, Runnable check) {
        if (refCounter != null) {
            refCounter.increment();
        }
        TaskScheduler.executeWithCallback(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    task.run();
                }
            }
        }, new Runnable() {

            @Override
            public void run() {
                // check runs before the decrement, so a reader of the count still sees the work as
                // pending while check runs.
                if (check != null) {
                    check.run();
                }
                if (refCounter != null) {
                    refCounter.decrement();
                }
            }
        });
    }

    public static <IN, OUT> void executeAsyncWork(RefCounter session, BackgroundTask<IN, OUT> task) {
        if (session != null) {
            session.increment();
        }
        // task must be non-null, since its mInput is read here. The background result is handed to
        // task.workInForeground, and only then is the session lowered.
        TaskScheduler.executeTask(new BackgroundTask<IN, OUT>(task.mInput) {
            @Override
            protected OUT onDoInBackground(IN input) {
                return task.workInBackground(input);
            }


            @Override
            protected void onPostExecuteForeground(OUT result) {
                task.workInForeground(result);
                if (session != null) {
                    session.decrement();
                }

            }
        });
    }
 }
