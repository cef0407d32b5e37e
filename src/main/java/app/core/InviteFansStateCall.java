/*
 * Passes two InviteFansActivity instances, an int id and an AspectJ JoinPoint from a
 * StatefulTask's state to InviteFansActivity.setContentViewAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.personal.ui.InviteFansActivity;

public class InviteFansStateCall extends StatefulTask {
    public InviteFansStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] stateVals = this.state;
        InviteFansActivity activity = (InviteFansActivity) stateVals[0];
        InviteFansActivity adviceActivity = (InviteFansActivity) stateVals[1];
        // Slot 2 is converted to int by ValueConverter.toInt; the run argument array is not
        // consulted.
        int layoutResId = ValueConverter.toInt(stateVals[2]);
        JoinPoint joinPoint = (JoinPoint) stateVals[3];
        InviteFansActivity.setContentViewAdvice(activity, adviceActivity, layoutResId, joinPoint);
        return null;
    }
}
