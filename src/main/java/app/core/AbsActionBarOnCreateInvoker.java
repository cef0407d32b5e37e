/*
 * Replays a captured onCreate call on the action bar activity. The state array passed at
 * construction carries the activity, the Bundle and the AspectJ JoinPoint, and run unpacks them in
 * that order.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.acionbar.AbsActionBarActivity;

public class AbsActionBarOnCreateInvoker extends StatefulTask{
    public AbsActionBarOnCreateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        // Slots 0, 1 and 2 must hold these types in this order, or the casts throw
        // ClassCastException.
        AbsActionBarActivity.onCreate_aroundBody2((AbsActionBarActivity)state[0],  (Bundle) state[1],(JoinPoint) state[2]);
        return null;
    }
}
