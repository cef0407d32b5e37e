/*
 * Passes two HomePageActivity instances, an int id and an AspectJ JoinPoint from a StatefulTask's
 * state to HomePageActivity.setContentViewAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.personal.ui.HomePageActivity;

public class HomePageStateCall extends StatefulTask {
    public HomePageStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] stateVals = this.state;
        HomePageActivity activity = (HomePageActivity) stateVals[0];
        HomePageActivity adviceActivity = (HomePageActivity) stateVals[1];
        // The third slot is converted by ValueConverter.toInt, while the other slots are cast
        // directly; args plays no part.
        int layoutResId = ValueConverter.toInt(stateVals[2]);
        JoinPoint joinPoint = (JoinPoint) stateVals[3];
        HomePageActivity.setContentViewAdvice(activity, adviceActivity, layoutResId, joinPoint);
        return null;
    }
}
