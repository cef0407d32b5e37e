/*
 * Passes two SendActivity instances, an int id and an AspectJ JoinPoint from a StatefulTask's
 * state to SendActivity.setContentViewBody.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.personal.ui.SendActivity;

public class SendStateCall extends StatefulTask {
    public SendStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] stateVals = this.state;
        SendActivity activity = (SendActivity) stateVals[0];
        SendActivity adviceActivity = (SendActivity) stateVals[1];
        // The third slot becomes an int through ValueConverter.toInt; the run argument array plays
        // no part.
        int layoutResId = ValueConverter.toInt(stateVals[2]);
        JoinPoint joinPoint = (JoinPoint) stateVals[3];
        SendActivity.setContentViewBody(activity, adviceActivity, layoutResId, joinPoint);
        return null;
    }
}
