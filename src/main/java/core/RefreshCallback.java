package core;

import app.core.ResultCallback2;

/**
 * A screen's callback for the refresh notice (NotifyHub's refresh callback): the notice's value arrives as onSuccess;
 * onResult takes it untyped.
 */
public interface RefreshCallback extends ResultCallback2<Boolean> {

    void onResult(Object result);
}
