/*
 * Runs the setContentView body of AllProgramListActivity from the inherited state array. The array
 * holds the activity twice, then a boxed value and then a JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.tgroup.ui.AllProgramListActivity;

public class AllProgramListActivityDispatchCall extends StatefulTask {

    public AllProgramListActivityDispatchCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0 and 1 must both be the activity. Slot 2 is unboxed through ValueConverter, and
        // the args given to run are not read.
        AllProgramListActivity.setContentViewWoven(
                (AllProgramListActivity) state[0],
                (AllProgramListActivity) state[1],
                ValueConverter.unbox(state[2]),
                (JoinPoint) state[3]);
        return null;
    }
}
