package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeiKeEditCardActivity;

public class WeiKeEditCardBundleInvoker extends StatefulTask {
    public WeiKeEditCardBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Slots must arrive as activity, Bundle, JoinPoint. Any other order fails the casts
        // with ClassCastException.
        Object[] stateTmp = this.state;
        WeiKeEditCardActivity.onCreateAspect((WeiKeEditCardActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
