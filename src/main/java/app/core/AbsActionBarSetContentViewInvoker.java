/*
 * Replays a captured setContentView call on the action bar activity. The state array supplies two
 * activity references, a layout value and the AspectJ JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.acionbar.AbsActionBarActivity;

public class AbsActionBarSetContentViewInvoker extends StatefulTask {
    public AbsActionBarSetContentViewInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 is boxed, so ValueConverter turns it into an int. Slot 1 is cast to the activity
        // type too, so it must hold one.
        AbsActionBarActivity.setContentView_aroundBody0((AbsActionBarActivity)state[0],(AbsActionBarActivity)state[1], ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
