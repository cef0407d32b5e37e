/*
 * Runs WeikeCategorySelectActivity.onCreateWithAspect with the activity, Bundle and JoinPoint held
 * in the constructor's array.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeCategorySelectActivity;

public class WeikeCategorySelectBundleInvoker extends StatefulTask {
    public WeikeCategorySelectBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Reads this.state rather than stateObjects. The casts throw ClassCastException if slots 0
        // to 2 are out of order, and any Throwable from the call propagates.
        Object[] stateTmp = this.state;
        WeikeCategorySelectActivity.onCreateWithAspect((com.quavivik.ralnotor.weike.ui.WeikeCategorySelectActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
