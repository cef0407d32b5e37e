package app.core;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.account.notify.ListenerPriority;

/**
 * A logout callback ordered by ListenerPriority. Subclasses override onLogout and, for the login
 * that follows a kick-out, onLoginSuccess and onLoginFailed.
 */
public class PrioritizedLogoutListener implements Comparable
{
    private ListenerPriority priority;

    public PrioritizedLogoutListener(ListenerPriority priority) {
        this.priority = priority;
    }

    public ListenerPriority getPriority() {
        return this.priority;
    }

    public void onLogout() {
    }

    /**
     * The login that follows a kick-out succeeded.
     */
    public void onLoginSuccess() {
    }

    /**
     * The login that follows a kick-out failed.
     */
    public void onLoginFailed() {
    }

    /**
     * The operands are reversed so that higher values sort first. For example, 8 runs before 2.
     */
    public int comparePriority(@NonNull PrioritizedLogoutListener rhsValue) {
        return rhsValue.getPriority().getValue() - priority.getValue();
    }

    @Override
    public int compareTo(@NonNull Object rhsValue) {
        // Comparing with any other type throws ClassCastException.
        return this.comparePriority((PrioritizedLogoutListener)rhsValue);
    }
}
