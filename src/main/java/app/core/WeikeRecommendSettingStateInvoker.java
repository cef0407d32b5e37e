package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeRecommendSettingActivity;

public class WeikeRecommendSettingStateInvoker extends StatefulTask {
    public WeikeRecommendSettingStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        // Four stored slots: two WeikeRecommendSettingActivity references, a value for
        // ValueConverter.toInt, then the JoinPoint. stateObjects is unused.
        Object[] stateTmp = this.state;
        WeikeRecommendSettingActivity.setContentViewAspect((com.quavivik.ralnotor.weike.ui.WeikeRecommendSettingActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.WeikeRecommendSettingActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
