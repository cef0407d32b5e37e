/*
 * Observable whose notifyObservers overloads set the changed flag first, so each call reaches
 * every registered observer.
 */
package app.core;

import java.util.Observable;

public class FollowObservable extends Observable{
    
    @Override
    public void notifyObservers(){
        setChanged();
        super.notifyObservers();
    }
    
    @Override
    public void notifyObservers(Object arg){
        setChanged();
        super.notifyObservers(arg);
    }
}
