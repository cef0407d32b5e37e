/*
 * A progress callback with a ListenerPriority. ListenerManager sorts on the priority before
 * calling onProgress, which does nothing by default.
 */
package app.core;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

public class PrioritizedProgressListener implements Comparable
{
    private ListenerPriority priority;

    public PrioritizedProgressListener(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return this.priority;
    }

    public void onProgress(int progress) {
    }

    /**
     * Descending order: for this=1 and rhs=6, the result is 6 - 1 = 5, so this listener receives
     * progress after rhs.
     */
    public int comparePriority(@NonNull PrioritizedProgressListener rhsValue) {
        return rhsValue.getPriority().getValue() - priority.getValue();
    }

    @Override
    public int compareTo(@NonNull Object rhsValue) {
        return this.comparePriority((PrioritizedProgressListener)rhsValue);
    }
}
