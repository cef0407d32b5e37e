/*
 * Task that runs GroupComponentActivity.invokeWithMotionEvent from saved state and returns its
 * result.
 */
package app.core;

import android.view.MotionEvent;

import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.aspectj.lang.JoinPoint;

public class GroupComponentDispatchTouchCall extends StatefulTask {

    public GroupComponentDispatchTouchCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Unlike the void calls, the result is passed back through ValueConverter.box; state holds
        // activity, MotionEvent and JoinPoint in that order.
        return ValueConverter.box(GroupComponentActivity.invokeWithMotionEvent((GroupComponentActivity) state[0], (MotionEvent) state[1], (JoinPoint) state[2]));
    }

}
