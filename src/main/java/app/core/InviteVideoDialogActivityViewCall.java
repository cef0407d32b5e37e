/*
 * Runs the setContentView body of InviteVideoDialogActivity from the inherited state array: the
 * activity twice, a boxed value and a JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.tgroup.ui.InviteVideoDialogActivity;

public class InviteVideoDialogActivityViewCall extends StatefulTask {

    public InviteVideoDialogActivityViewCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 and 1 are both cast to the activity. Slot 2 is unboxed by ValueConverter and
        // slot 3 is the JoinPoint.
        InviteVideoDialogActivity.setContentViewBody(
                (InviteVideoDialogActivity) state[0],
                (InviteVideoDialogActivity) state[1],
                ValueConverter.unbox(state[2]),
                (JoinPoint) state[3]);
        return null;
    }
}
