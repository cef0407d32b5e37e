/*
 * A cleanup callback with a ListenerPriority that ListenerManager sorts on. Subclasses override
 * onCleanup, which does nothing by default.
 */
package app.core;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

@Deprecated
public class PrioritizedCleanupListener implements Comparable
{
    private ListenerPriority priority;

    public PrioritizedCleanupListener(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return this.priority;
    }

    public void onCleanup() {
    }

    /**
     * Sorts in descending order of value: for this=2 and rhs=7, the result is 7 - 2 = 5, so this
     * listener sorts after rhs.
     */
    public int comparePriority(@NonNull PrioritizedCleanupListener rhsValue) {
        return rhsValue.getPriority().getValue() - priority.getValue();
    }

    @Override
    public int compareTo(@NonNull Object rhsValue) {
        return this.comparePriority((PrioritizedCleanupListener)rhsValue);
    }
}
