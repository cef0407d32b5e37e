/*
 * Replays a captured onCreate call on ActionBarActivity. It unpacks the activity, the Bundle and
 * the AspectJ JoinPoint from state slots 0 to 2 and runs the body.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.acionbar.ActionBarActivity;

public class ActionBarOnCreateInvoker extends StatefulTask{
    public ActionBarOnCreateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args){
        Object[] state = this.state;
        ActionBarActivity.onCreate_aroundBody0((ActionBarActivity)state[0],  (Bundle) state[1],(JoinPoint) state[2]);
        return null;
    }
}
