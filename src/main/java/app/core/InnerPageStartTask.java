/*
 * Defers the inner page activity's onCreate body as a task. The state array must hold, in order,
 * the activity, a Bundle and the AspectJ join point; a wrong type throws ClassCastException. run
 * ignores params and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.dsp.views.innerpage.DSPInnerPageActivity;

public class InnerPageStartTask extends StatefulTask {

    public InnerPageStartTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] params) throws Throwable {
        DSPInnerPageActivity.onCreateBody(((DSPInnerPageActivity) state[0]), ((Bundle) state[1]), (JoinPoint) state[2]);
        return null;
    }
}
