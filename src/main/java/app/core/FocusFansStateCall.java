/*
 * Passes two FocusFansActivity instances, an int id and an AspectJ JoinPoint from a StatefulTask's
 * state to FocusFansActivity.setContentViewAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.personal.ui.FocusFansActivity;

public class FocusFansStateCall extends StatefulTask {
    public FocusFansStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] stateVals = this.state;
        FocusFansActivity activity = (FocusFansActivity) stateVals[0];
        FocusFansActivity adviceActivity = (FocusFansActivity) stateVals[1];
        // Slot 2 arrives as an Object and becomes the int through ValueConverter.toInt; args is
        // never read.
        int layoutResId = ValueConverter.toInt(stateVals[2]);
        JoinPoint joinPoint = (JoinPoint) stateVals[3];
        FocusFansActivity.setContentViewAdvice(activity, adviceActivity, layoutResId, joinPoint);
        return null;
    }
}
