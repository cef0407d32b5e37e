/*
 * Wraps WeikeInfoForStudentActivity.setContentViewBody as a StatefulTask, taking its arguments
 * from the array stored by the constructor.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity;

public class WeikeInfoForStudentStateInvoker extends StatefulTask {

    public WeikeInfoForStudentStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        Object[] stateTmp = this.state;
        // Slots 0 and 1 are cast to the activity and slot 2 is converted by ValueConverter.toInt.
        // The result is always null.
        WeikeInfoForStudentActivity.setContentViewBody((com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
