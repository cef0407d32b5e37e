package app.core;

import com.quavivik.ralnotor.weike.ui.WeikeExampleActivity;

public class WeikeExampleBundleInvoker extends StatefulTask {

    public WeikeExampleBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Slot order is activity, Bundle, InterceptedCall. The argument to run plays no part.
        Object[] stateTmp = this.state;
        WeikeExampleActivity.adviceOnCreate((WeikeExampleActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (InterceptedCall) stateTmp[2]);
        return null;
    }
}
