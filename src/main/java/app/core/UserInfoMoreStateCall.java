/*
 * Passes two UserInfoMoreActivity instances, an int id and an AspectJ JoinPoint from a
 * StatefulTask's state to UserInfoMoreActivity.setContentViewAdvice.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.personal.ui.UserInfoMoreActivity;

public class UserInfoMoreStateCall extends StatefulTask {
    public UserInfoMoreStateCall(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] stateVals = this.state;
        UserInfoMoreActivity userInfoMoreActivity = (UserInfoMoreActivity) stateVals[0];
        UserInfoMoreActivity target = (UserInfoMoreActivity) stateVals[1];
        // Slot 2 is converted by ValueConverter.toInt, and the other slots must match their casts;
        // args is not read and the result is always null.
        int id = ValueConverter.toInt(stateVals[2]);
        JoinPoint joinPoint = (JoinPoint) stateVals[3];
        UserInfoMoreActivity.setContentViewAdvice(userInfoMoreActivity, target, id, joinPoint);
        return null;
    }
}
