/*
 * Passes two MyFocusActivity instances, an int id and an AspectJ JoinPoint from a StatefulTask's
 * state to MyFocusActivity.setContentViewAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.personal.ui.MyFocusActivity;

public class MyFocusStateCall extends StatefulTask {
    public MyFocusStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] stateVals = this.state;
        MyFocusActivity activity = (MyFocusActivity) stateVals[0];
        MyFocusActivity adviceActivity = (MyFocusActivity) stateVals[1];
        // Index 2 goes through ValueConverter.toInt rather than a cast; indexes 0, 1 and 3 must
        // match their casts.
        int layoutResId = ValueConverter.toInt(stateVals[2]);
        JoinPoint joinPoint = (JoinPoint) stateVals[3];
        MyFocusActivity.setContentViewAdvice(activity, adviceActivity, layoutResId, joinPoint);
        return null;
    }
}
