/*
 * Closure that, when run, passes its stored state to GroupSelectActivity.setContentViewAdvice and
 * then returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.space.ui.GroupSelectActivity;


public class GroupSelectArgsTask extends AroundClosure {
    public GroupSelectArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 and 1 become GroupSelectActivity, slot 2 is unboxed to an int and slot 3 becomes
        // the JoinPoint; run's args are ignored.
        GroupSelectActivity.setContentViewAdvice((GroupSelectActivity) state[0], (GroupSelectActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
