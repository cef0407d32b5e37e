package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.MyWeikeListActivity;

public class MyWeikeListBundleInvoker extends StatefulTask {
    public MyWeikeListBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Reads this.state, not the argument. Slot 0 is the activity, slot 1 the Bundle, slot 2
        // the JoinPoint.
        Object[] stateTmp = this.state;
        MyWeikeListActivity.onCreateBody((MyWeikeListActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
