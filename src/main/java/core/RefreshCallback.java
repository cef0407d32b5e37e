package core;

import app.core.SuccessCallback;

/**
 * A screen's callback for the refresh notice (NotifyHub's refresh callback): the notice's value arrives as onSuccess;
 * onResult takes it untyped.
 */
public interface RefreshCallback extends SuccessCallback<Boolean> {

    void onResult(Object result);
}
