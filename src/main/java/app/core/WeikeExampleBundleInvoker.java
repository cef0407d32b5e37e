package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeExampleActivity;

public class WeikeExampleBundleInvoker extends StatefulTask {

    public WeikeExampleBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Slot order is activity, Bundle, JoinPoint. The argument to run plays no part.
        Object[] stateTmp = this.state;
        WeikeExampleActivity.adviceOnCreate((WeikeExampleActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
