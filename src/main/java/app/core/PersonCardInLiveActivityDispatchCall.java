/*
 * Runs the setContentView body of PersonCardInLiveActivity from the inherited state array: the
 * activity twice, a boxed value and a JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity;

public class PersonCardInLiveActivityDispatchCall extends StatefulTask {

    public PersonCardInLiveActivityDispatchCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 goes through ValueConverter.unbox before the call. A wrong type in any slot fails
        // here with a ClassCastException.
        PersonCardInLiveActivity.setContentViewBody(
                (PersonCardInLiveActivity) state[0],
                (PersonCardInLiveActivity) state[1],
                ValueConverter.unbox(state[2]),
                (JoinPoint) state[3]);
        return null;
    }
}
