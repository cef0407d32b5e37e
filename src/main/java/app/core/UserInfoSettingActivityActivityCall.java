/*
 * Holds a captured argument array as a task whose run forwards it to
 * UserInfoSettingActivity.setContentViewAdvice and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.activity.UserInfoSettingActivity;

public class UserInfoSettingActivityActivityCall extends StatefulTask {

    public UserInfoSettingActivityActivityCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state must hold two activity references, a value for ValueConverter.convert
     * and a JoinPoint, in that order.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoSettingActivity.setContentViewAdvice((UserInfoSettingActivity)state[0], (UserInfoSettingActivity)state[1], ValueConverter.convert(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
