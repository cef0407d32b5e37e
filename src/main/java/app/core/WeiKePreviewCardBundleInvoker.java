/*
 * Wraps a call to WeiKePreviewCardActivity.onCreateWithAspect as a StatefulTask, using the
 * activity, Bundle and JoinPoint given to the constructor.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeiKePreviewCardActivity;

public class WeiKePreviewCardBundleInvoker extends StatefulTask {
    public WeiKePreviewCardBundleInvoker(Object[] state) {
        super(state);
    }

    /**
     * The stateObjects argument is not read. Only the array passed to the constructor matters.
     */
    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Expects activity, Bundle and JoinPoint in slots 0, 1 and 2. Any exception from
        // onCreateWithAspect propagates.
        Object[] stateTmp = this.state;
        WeiKePreviewCardActivity.onCreateWithAspect((com.quavivik.ralnotor.weike.ui.WeiKePreviewCardActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
