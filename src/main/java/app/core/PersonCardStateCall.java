/*
 * Passes two PersonCardActivity instances, an int id and an AspectJ JoinPoint from a
 * StatefulTask's state to PersonCardActivity.setContentViewBody.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.personal.ui.PersonCardActivity;

public class PersonCardStateCall extends StatefulTask {
    public PersonCardStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] stateVals = this.state;
        PersonCardActivity activity = (PersonCardActivity) stateVals[0];
        PersonCardActivity adviceActivity = (PersonCardActivity) stateVals[1];
        // The third slot becomes an int through ValueConverter.toInt; the run arguments are never
        // read, and the result is always null.
        int layoutResId = ValueConverter.toInt(stateVals[2]);
        JoinPoint joinPoint = (JoinPoint) stateVals[3];
        PersonCardActivity.setContentViewBody(activity, adviceActivity, layoutResId, joinPoint);
        return null;
    }
}
