package app.core;

import io.reactivex.functions.Consumer;

/**
 * Hands each status of an observed group to the caller's callback.
 */
public class GroupCallbackConsumer implements Consumer<GroupStatusEvent> {

    private final OnGroupCallback callback;

    public GroupCallbackConsumer(OnGroupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(GroupStatusEvent event) {
        if (callback != null) {
            callback.onNext(event);
        }
    }
}
