/*
 * Passes the activity, saved-state Bundle and AspectJ JoinPoint stored in a StatefulTask to
 * InviteFansActivity.onCreateAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.personal.ui.InviteFansActivity;

public class InviteFansBundleCall extends StatefulTask {
    public InviteFansBundleCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // Only the constructor's state array is read; slots 0 to 2 must match these casts, and run
        // always returns null.
        Object[] stateVals = this.state;
        InviteFansActivity activity = (InviteFansActivity) stateVals[0];
        Bundle savedInstanceState = (Bundle) stateVals[1];
        JoinPoint joinPoint = (JoinPoint) stateVals[2];
        InviteFansActivity.onCreateAdvice(activity, savedInstanceState, joinPoint);
        return null;
    }
}
