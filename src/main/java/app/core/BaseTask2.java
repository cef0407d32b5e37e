/*
 * Raises the session count before calling execute; subclasses must call release to lower it again.
 */
package app.core;

@Deprecated
public abstract class BaseTask2 extends JournalRunnable {
    public BaseTask2(RefCounter session) {
        super(session);
    }

    @Override
    public void run() {
        getSession().increment();
        execute();
    }

    protected void release() {
        getSession().decrement();
    }
}
