/*
 * Task that runs GroupComponentActivity.invokeWithValue with arguments held in its saved state,
 * returning null.
 */
package app.core;

import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.aspectj.lang.JoinPoint;

public class GroupComponentActivityCall extends StatefulTask {

    public GroupComponentActivityCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Slots 0 and 1 are activities, slot 2 goes through ValueConverter.unbox, slot 3 is the
        // JoinPoint.
        Object[] state = this.state;
        GroupComponentActivity.invokeWithValue((GroupComponentActivity) state[0], (GroupComponentActivity) state[1], ValueConverter.unbox(state[2]), (JoinPoint) state[3]);
        return null;
    }

}
