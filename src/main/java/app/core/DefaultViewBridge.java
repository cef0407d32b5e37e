package app.core;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * A ViewBridge on an EventBus of its own: the parts put on it receive its events on the thread and in the priority
 * order that their @Subscribe methods name. It answers no event itself; subclasses answer those they know in read.
 */
public class DefaultViewBridge implements ViewBridge {

    private final EventBus bus = EventBus.builder().build();

    @Override
    public void put(Object target) {
        if (!bus.isRegistered(target)) {
            bus.register(target);
        }
    }

    @Override
    public void remove(Object target) {
        bus.unregister(target);
    }

    @Override
    public void register(Event event) {
        bus.post(event);
    }

    @Override
    public Object read(Event event) {
        return null;
    }

    @Override
    public Context getContext() {
        return null;
    }
}
