/*
 * Invokes WeikeLessonsSortActivity.adviceOnCreate with the activity, Bundle and JoinPoint saved by
 * the constructor.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeLessonsSortActivity;

public class WeikeLessonsSortBundleInvoker extends StatefulTask {

    public WeikeLessonsSortBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Uses this.state. stateObjects is unused, and any Throwable from the call propagates.
        Object[] stateTmp = this.state;
        WeikeLessonsSortActivity.adviceOnCreate((com.quavivik.ralnotor.weike.ui.WeikeLessonsSortActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
