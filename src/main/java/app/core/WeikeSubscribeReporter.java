package app.core;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The micro-lessons' subscriptions as they change (the ProgressReporter2 that CourseModule registers): a
 * micro-lesson's page reports its course id and whether it is subscribed now, and each listener hears it (my
 * subscriptions' micro-lesson tab, which loads its list again when it is shown next).
 */
public class WeikeSubscribeReporter implements ProgressReporter2 {

    private final Set<ProgressListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void reportProgress(long courseId, boolean subscribed) {
        for (ProgressListener listener : listeners) {
            listener.onProgress(courseId, subscribed);
        }
    }
}
