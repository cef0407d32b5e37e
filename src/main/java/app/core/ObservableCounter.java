/*
 * An Observable carrying an int fixed at construction; both notify methods call setChanged first,
 * so each call reaches observers, which java.util.Observable otherwise skips.
 */
package app.core;

import java.util.Observable;

public class ObservableCounter extends Observable {
    private int value;

    private ObservableCounter() {
    }

    public ObservableCounter(int value) {
        this.value = value;
    }

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    public int getValue() {
        return value;
    }
}
