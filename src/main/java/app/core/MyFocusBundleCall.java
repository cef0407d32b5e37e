/*
 * Passes the activity, saved-state Bundle and AspectJ JoinPoint held in a StatefulTask to
 * MyFocusActivity.onCreateAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.personal.ui.MyFocusActivity;

public class MyFocusBundleCall extends StatefulTask {
    public MyFocusBundleCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // args is unused; the state must hold exactly these three types at indexes 0 to 2, or a
        // cast fails.
        Object[] stateVals = this.state;
        MyFocusActivity activity = (MyFocusActivity) stateVals[0];
        Bundle savedInstanceState = (Bundle) stateVals[1];
        JoinPoint joinPoint = (JoinPoint) stateVals[2];
        MyFocusActivity.onCreateAdvice(activity, savedInstanceState, joinPoint);
        return null;
    }
}
