package app.core;

/**
 * NotifyHub's profile subject (getProfileSubject): notified with a UserFollowRelationNotify when a follow relation
 * changes.
 */
public class MessageNotifier extends EventObservable {

    @Override
    public void notifyObservers() {
        // Observable notifies only after setChanged, so every call reaches all observers.
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
