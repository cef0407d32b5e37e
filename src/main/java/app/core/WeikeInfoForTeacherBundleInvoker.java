package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeInfoForTeacherActivity;

public class WeikeInfoForTeacherBundleInvoker extends StatefulTask {

    public WeikeInfoForTeacherBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // State order must be activity, Bundle, JoinPoint. A Throwable from onCreateBody
        // leaves run unchanged.
        Object[] stateTmp = this.state;
        WeikeInfoForTeacherActivity.onCreateBody((com.quavivik.ralnotor.weike.ui.WeikeInfoForTeacherActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
