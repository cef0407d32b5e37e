package app.core;

import io.reactivex.functions.Consumer;

/**
 * Logs an error of a group's status stream, so that an observer without its own error handler does not crash.
 */
public class GroupAuxConsumer implements Consumer<Throwable> {

    public static final GroupAuxConsumer DEFAULT = new GroupAuxConsumer();

    @Override
    public void accept(Throwable throwable) {
        Logger.e("GroupAuxConsumer", "group status stream failed: " + throwable);
    }
}
