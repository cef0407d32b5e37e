/*
 * Hands the stored activity, Bundle and JoinPoint to WeikeEditActivity.onCreateBody when the task
 * runs.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeEditActivity;

public class WeikeEditBundleInvoker extends StatefulTask {

    public WeikeEditBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Uses this.state: activity, Bundle, JoinPoint, in that order. Always returns null.
        Object[] stateTmp = this.state;
        // A Throwable raised by onCreateBody is not caught here. run declares throws Throwable, so
        // the Throwable reaches the caller.
        WeikeEditActivity.onCreateBody((com.quavivik.ralnotor.weike.ui.WeikeEditActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
