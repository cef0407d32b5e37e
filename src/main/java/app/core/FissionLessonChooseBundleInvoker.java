/*
 * Replays a captured onCreate call: run ignores its args and passes the three positional state
 * entries to FissionLessonChooseActivity.onCreateAspect, then returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionLessonChooseActivity;


/**
 * The state array is positional: the activity, its Bundle, then an JoinPoint.
 */
public class FissionLessonChooseBundleInvoker extends StatefulTask {
    public FissionLessonChooseBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        // The casts throw ClassCastException if the state entries are in the wrong order.
        FissionLessonChooseActivity.onCreateAspect((FissionLessonChooseActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
