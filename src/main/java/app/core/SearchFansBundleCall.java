/*
 * Passes the activity, saved-state Bundle and AspectJ JoinPoint stored in a StatefulTask to
 * SearchFansActivity.adviceOnCreate.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.personal.ui.SearchFansActivity;

public class SearchFansBundleCall extends StatefulTask {
    public SearchFansBundleCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // args is ignored; the three state slots must hold these types in this order, and the
        // method always returns null.
        Object[] stateVals = this.state;
        SearchFansActivity activity = (SearchFansActivity) stateVals[0];
        Bundle savedInstanceState = (Bundle) stateVals[1];
        JoinPoint joinPoint = (JoinPoint) stateVals[2];
        SearchFansActivity.adviceOnCreate(activity, savedInstanceState, joinPoint);
        return null;
    }
}
