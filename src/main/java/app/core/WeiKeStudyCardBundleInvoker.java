package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeiKeStudyCardActivity;

public class WeiKeStudyCardBundleInvoker extends StatefulTask {
    public WeiKeStudyCardBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Three slots: activity, Bundle, JoinPoint. A Throwable from onCreateAspect passes
        // through run unchanged, and the result is always null.
        Object[] stateTmp = this.state;
        WeiKeStudyCardActivity.onCreateAspect((com.quavivik.ralnotor.weike.ui.WeiKeStudyCardActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
