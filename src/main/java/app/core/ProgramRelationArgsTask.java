/*
 * Closure that, when run, replays its captured state into
 * ProgramRelationActivity.setContentViewAdvice and returns null. The run arguments are not
 * consulted.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.space.ui.ProgramRelationActivity;


/**
 * State order is fixed: two ProgramRelationActivity slots, a value converted by hiz.ˋ, then JoinPoint.
 */
public class ProgramRelationArgsTask extends AroundClosure {
    public ProgramRelationArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.intValue turns the boxed slot 2 back into an int; a wrong type in any slot
        // stops the call with an exception.
        ProgramRelationActivity.setContentViewAdvice((ProgramRelationActivity) state[0], (ProgramRelationActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
