/*
 * A refresh callback with a ListenerPriority. ListenerManager sorts on the priority and calls
 * onRefresh, which is empty by default.
 */
package app.core;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

public class PrioritizedRefreshListener implements Comparable
{
    private ListenerPriority priority;

    public PrioritizedRefreshListener(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return this.priority;
    }

    public void onRefresh() {
    }

    /**
     * For this=8 and rhs=2, the result is 2 - 8 = -6, so this listener refreshes before rhs.
     */
    public int comparePriority(@NonNull PrioritizedRefreshListener rhsValue) {
        return rhsValue.getPriority().getValue() - priority.getValue();
    }

    @Override
    public int compareTo(@NonNull Object rhsValue) {
        return this.comparePriority((PrioritizedRefreshListener)rhsValue);
    }
}
