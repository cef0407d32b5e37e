/*
 * Passes the activity, saved-state Bundle and AspectJ JoinPoint packed into a StatefulTask to
 * FocusFansActivity.onCreateAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.personal.ui.FocusFansActivity;

public class FocusFansBundleCall extends StatefulTask {
    public FocusFansBundleCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // args is ignored; slots 0 to 2 must hold these types in this order, or a cast throws
        // ClassCastException.
        Object[] stateVals = this.state;
        FocusFansActivity activity = (FocusFansActivity) stateVals[0];
        Bundle savedInstanceState = (Bundle) stateVals[1];
        JoinPoint joinPoint = (JoinPoint) stateVals[2];
        FocusFansActivity.onCreateAdvice(activity, savedInstanceState, joinPoint);
        return null;
    }
}
