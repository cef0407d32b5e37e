/*
 * A lifecycle callback carrying a ListenerPriority. ListenerManager calls onForeground,
 * onBackground and onClose in priority order, and each does nothing unless overridden.
 */
package app.core;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

public class PrioritizedLifecycleListener implements Comparable
{
    private ListenerPriority priority;

    public PrioritizedLifecycleListener(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return priority;
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    public void onClose() {
    }

    /**
     * Higher values sort first: for this=9 and rhs=3, the result is 3 - 9 = -6, so this listener
     * runs before rhs.
     */
    public int comparePriority(@NonNull PrioritizedLifecycleListener rhsValue) {
        return rhsValue.getPriority().getValue() - priority.getValue();
    }

    @Override
    public int compareTo(@NonNull Object rhsValue) {
        return this.comparePriority((PrioritizedLifecycleListener)rhsValue);
    }
}
