/*
 * Supplies one shared Action that does nothing, used as the completion handler of the group-detail
 * request.
 */
package app.core;

import io.reactivex.functions.Action;

final class NoOpAction implements Action {
    @Override
    public final void run() {
    }

    NoOpAction() {
    }

    static {
        NoOpAction instance = new NoOpAction();
        INSTANCE = instance;
    }

    public static final NoOpAction INSTANCE;
}
