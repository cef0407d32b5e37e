/*
 * Holds a captured argument array as a task whose run forwards it to DebugActivity.onCreateBody
 * and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.activity.DebugActivity;

public class DebugActivityBundleCall extends StatefulTask {

    public DebugActivityBundleCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state must be the activity, a Bundle and a JoinPoint, in that order, or a cast
     * throws ClassCastException.
     */
    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        DebugActivity.onCreateBody((DebugActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
