/*
 * Closure that, when run, sends its captured state to MyAssignmentActivity.setContentViewAspect
 * and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.space.ui.MyAssignmentActivity;


public class MyAssignmentArgsTask extends AroundClosure {
    public MyAssignmentArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Casts slots 0 and 1 to MyAssignmentActivity, unboxes slot 2 with Conversions.intValue
        // and casts slot 3 to JoinPoint; args are never read.
        MyAssignmentActivity.setContentViewAspect((MyAssignmentActivity) state[0], (MyAssignmentActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
