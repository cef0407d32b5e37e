package app.core;

/**
 * Completion action for the detail fetch. Completion needs no handling.
 */
final class NoOpAction implements RxAction {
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
