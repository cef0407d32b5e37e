/*
 * Holds a captured argument array as a task whose run forwards it, with a View argument, to
 * DebugActivity.setContentViewBody.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.view.View;

import com.quavivik.ralnotor.activity.DebugActivity;

public class DebugActivityViewCall extends StatefulTask {

    public DebugActivityViewCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; indexes 0 to 3 must be two DebugActivity references, a View and a JoinPoint,
     * or a cast throws.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DebugActivity.setContentViewBody((DebugActivity)state[0], (DebugActivity)state[1], (View)state[2], (JoinPoint)state[3]);
        return null;
    }
}
