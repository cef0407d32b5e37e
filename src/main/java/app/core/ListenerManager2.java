package app.core;

/**
 * Keeps the listeners of a service: registered, unregistered one by one, or all cleared.
 */
public interface ListenerManager2<L> {
    void registerListener(L listener);

    void unRegisterListener(L listener);

    void clearAllListener();
}
