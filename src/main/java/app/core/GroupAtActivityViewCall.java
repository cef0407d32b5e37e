/*
 * Runs the setContentView body of GroupAtActivity from the inherited state array: the activity
 * twice, a boxed value and a JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.tgroup.ui.GroupAtActivity;

public class GroupAtActivityViewCall extends StatefulTask {

    public GroupAtActivityViewCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 2 is converted by ValueConverter.unbox, while the other slots are cast directly.
        GroupAtActivity.setContentViewBody((GroupAtActivity) state[0],
                (GroupAtActivity) state[1],
                ValueConverter.unbox(state[2]),
                (JoinPoint) state[3]);
        return null;
    }
}
