/*
 * Task that runs GroupPrepareActivity.setContentViewAdvice with arguments from saved state,
 * returning null.
 */
package app.core;

import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;

public class GroupPrepareActivityCall extends StatefulTask {

    public GroupPrepareActivityCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 and 1 are activities, slot 2 goes through ValueConverter.unbox, slot 3 is the
        // JoinPoint.
        GroupPrepareActivity.setContentViewAdvice((GroupPrepareActivity) state[0], (GroupPrepareActivity) state[1], ValueConverter.unbox(state[2]), (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }

}
