/*
 * Holds a captured argument array as a task whose run forwards it to
 * MySettingActivity.setContentViewBody and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.activity.MySettingActivity;

public class MySettingActivityActivityCall extends StatefulTask {

    public MySettingActivityActivityCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state must hold two activity references, a value for ValueConverter.convert
     * and a JoinPoint, in that order.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MySettingActivity.setContentViewBody((MySettingActivity)state[0], (MySettingActivity)state[1], ValueConverter.convert(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
