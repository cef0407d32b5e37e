/*
 * Holds a captured argument array as a task whose run forwards it to
 * SettingActivity.setContentViewBody and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.activity.SettingActivity;

public class SettingActivityActivityCall extends StatefulTask {

    public SettingActivityActivityCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; indexes 0 to 3 must be two activity references, a value for
     * ValueConverter.convert and a JoinPoint.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingActivity.setContentViewBody((SettingActivity)state[0], (SettingActivity)state[1], ValueConverter.convert(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
