/*
 * Closure that, when run, forwards its stored state to MyTopicActivity.setContentViewAspect and
 * then returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.space.ui.MyTopicActivity;


public class MyTopicArgsTask extends AroundClosure {
    public MyTopicArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 and 1 must be MyTopicActivity, slot 2 a boxed int and slot 3 a JoinPoint; a
        // mismatch throws ClassCastException.
        MyTopicActivity.setContentViewAspect((MyTopicActivity) state[0], (MyTopicActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
