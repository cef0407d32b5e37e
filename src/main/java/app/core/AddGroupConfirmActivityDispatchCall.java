/*
 * Runs the setContentView body of AddGroupConfirmActivity from the inherited state array. That
 * array carries the activity twice, then a boxed value and then a JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.tgroup.ui.AddGroupConfirmActivity;

public class AddGroupConfirmActivityDispatchCall extends StatefulTask {

    public AddGroupConfirmActivityDispatchCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 and 1 are both cast to the activity. Slot 2 goes through ValueConverter.unbox
        // before it is passed on, and run ignores its own args.
        AddGroupConfirmActivity.setContentViewBody(
                (AddGroupConfirmActivity) state[0],
                (AddGroupConfirmActivity) state[1],
                ValueConverter.unbox(state[2]),
                (JoinPoint) state[3]);
        return null;
    }
}
