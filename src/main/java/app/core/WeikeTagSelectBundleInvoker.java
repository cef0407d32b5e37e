package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeTagSelectActivity;

public class WeikeTagSelectBundleInvoker extends StatefulTask {
    public WeikeTagSelectBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Expects activity, Bundle and JoinPoint in slots 0 to 2. Any Throwable from
        // onCreateBody propagates.
        Object[] stateTmp = this.state;
        WeikeTagSelectActivity.onCreateBody((com.quavivik.ralnotor.weike.ui.WeikeTagSelectActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
