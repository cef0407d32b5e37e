package app.core;

/**
 * Keeps ChangeListeners and tells each of them when its state changes.
 */
public interface ListenerRegistry {
    void addListener(ChangeListener listener);

    void removeListener(ChangeListener listener);

    void notifyListeners();
}
