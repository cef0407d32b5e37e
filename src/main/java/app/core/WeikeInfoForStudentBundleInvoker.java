package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity;

public class WeikeInfoForStudentBundleInvoker extends StatefulTask {
    public WeikeInfoForStudentBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Forwards the stored activity, Bundle and JoinPoint to onCreateBody. stateObjects
        // is not read, and the result is null.
        Object[] stateTmp = this.state;
        WeikeInfoForStudentActivity.onCreateBody((com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
