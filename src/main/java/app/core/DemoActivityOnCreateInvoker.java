/*
 * Replays a captured DemoActivity onCreate call. It casts the activity, the Bundle and the AspectJ
 * JoinPoint out of state slots 0 to 2 and passes them to onCreateBody.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.acionbar.DemoActivity;

public class DemoActivityOnCreateInvoker extends StatefulTask {
    public DemoActivityOnCreateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        DemoActivity.onCreateBody((DemoActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
