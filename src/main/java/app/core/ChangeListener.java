package app.core;

/**
 * Told when the state held by a ListenerRegistry changes.
 */
public interface ChangeListener {
    void onChanged();
}
