/*
 * Holds a captured argument array as a task whose run forwards it to
 * MessageSettingActivity.onCreateWithAspect and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.activity.MessageSettingActivity;

public class MessageSettingActivityBundleCall extends StatefulTask {

    public MessageSettingActivityBundleCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state must be the activity, a Bundle and a JoinPoint, in that order; anything
     * the body throws propagates.
     */
    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        MessageSettingActivity.onCreateWithAspect((MessageSettingActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
