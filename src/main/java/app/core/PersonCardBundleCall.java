/*
 * Passes the activity, saved-state Bundle and AspectJ JoinPoint stored in a StatefulTask to
 * PersonCardActivity.onCreateBody.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.personal.ui.PersonCardActivity;

public class PersonCardBundleCall extends StatefulTask {
    public PersonCardBundleCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // args is ignored; the state's first three slots must hold these types in this order, or a
        // cast throws.
        Object[] stateVals = this.state;
        PersonCardActivity activity = (PersonCardActivity) stateVals[0];
        Bundle savedInstanceState = (Bundle) stateVals[1];
        JoinPoint joinPoint = (JoinPoint) stateVals[2];
        PersonCardActivity.onCreateBody(activity, savedInstanceState, joinPoint);
        return null;
    }
}
