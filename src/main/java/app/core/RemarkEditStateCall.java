/*
 * Passes two RemarkEditActivity instances, an int id and an AspectJ JoinPoint from a
 * StatefulTask's state to RemarkEditActivity.setContentViewAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.personal.ui.RemarkEditActivity;

public class RemarkEditStateCall extends StatefulTask {
    public RemarkEditStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] stateVals = this.state;
        RemarkEditActivity activity = (RemarkEditActivity) stateVals[0];
        RemarkEditActivity adviceActivity = (RemarkEditActivity) stateVals[1];
        // Slot 2 is converted by ValueConverter.toInt, while slots 0, 1 and 3 are cast directly;
        // args is unused.
        int layoutResId = ValueConverter.toInt(stateVals[2]);
        JoinPoint joinPoint = (JoinPoint) stateVals[3];
        RemarkEditActivity.setContentViewAdvice(activity, adviceActivity, layoutResId, joinPoint);
        return null;
    }
}
