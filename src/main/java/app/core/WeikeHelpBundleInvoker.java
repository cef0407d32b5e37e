package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeHelpActivity;

public class WeikeHelpBundleInvoker extends StatefulTask {
    public WeikeHelpBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Slot 0 is the activity, slot 1 the Bundle, slot 2 the JoinPoint. The stateObjects
        // argument is unused.
        Object[] stateTmp = this.state;
        WeikeHelpActivity.adviceOnCreate((com.quavivik.ralnotor.weike.ui.WeikeHelpActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
