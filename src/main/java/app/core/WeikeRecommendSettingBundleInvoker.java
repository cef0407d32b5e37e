package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeRecommendSettingActivity;

public class WeikeRecommendSettingBundleInvoker extends StatefulTask {
    public WeikeRecommendSettingBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) throws Throwable {
        // Stored slots are activity, Bundle, JoinPoint. run ignores its argument and always
        // returns null.
        Object[] stateTmp = this.state;
        WeikeRecommendSettingActivity.onCreateAspect((com.quavivik.ralnotor.weike.ui.WeikeRecommendSettingActivity) stateTmp[0], (android.os.Bundle) stateTmp[1], (JoinPoint) stateTmp[2]);
        return null;
    }
}
