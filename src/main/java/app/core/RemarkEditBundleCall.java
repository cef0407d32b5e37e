/*
 * Passes the activity, saved-state Bundle and AspectJ JoinPoint held in a StatefulTask to
 * RemarkEditActivity.onCreateAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.personal.ui.RemarkEditActivity;

public class RemarkEditBundleCall extends StatefulTask {
    public RemarkEditBundleCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // The run arguments are not read; state slots 0 to 2 must match these casts, or a
        // ClassCastException is thrown.
        Object[] stateVals = this.state;
        RemarkEditActivity activity = (RemarkEditActivity) stateVals[0];
        Bundle savedInstanceState = (Bundle) stateVals[1];
        JoinPoint joinPoint = (JoinPoint) stateVals[2];
        RemarkEditActivity.onCreateAdvice(activity, savedInstanceState, joinPoint);
        return null;
    }
}
