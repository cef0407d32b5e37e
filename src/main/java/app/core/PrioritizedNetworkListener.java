/*
 * A network-status callback carrying a ListenerPriority. ListenerManager sorts on the priority and
 * passes each status change to onNetworkStatusChanged, which is empty unless overridden.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.notify.ListenerPriority;

public class PrioritizedNetworkListener implements Comparable
{
    private ListenerPriority priority;

    public PrioritizedNetworkListener(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return this.priority;
    }

    public void onNetworkStatusChanged(Context context, NetworkStatus status) {
    }

    /**
     * The result is rhs minus this, so for this=4 and rhs=4 it is 0 and neither listener is placed
     * ahead. Larger values run earlier.
     */
    public int comparePriority(@NonNull PrioritizedNetworkListener rhsValue) {
        return rhsValue.getPriority().getValue() - priority.getValue();
    }

    @Override
    public int compareTo(@NonNull Object rhsValue) {
        return this.comparePriority((PrioritizedNetworkListener)rhsValue);
    }
}
