package app.core;

import android.content.Context;

/**
 * The hub between the parts of a screen (its activity, fragments, panels and components): put and remove add and take
 * away the parts whose @Subscribe methods receive events, register hands an event to them, and read asks the hub
 * itself for an answer to an event.
 */
public interface ViewBridge {

    void put(Object target);

    void remove(Object target);

    void register(Event event);

    Object read(Event event);

    Context getContext();
}
