package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeInfoForTeacherActivity;

public class WeikeInfoForTeacherStateInvoker extends StatefulTask {

    public WeikeInfoForTeacherStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        // Slots: activity, activity, int source, JoinPoint. The array given at construction
        // is used; stateObjects is ignored.
        Object[] stateTmp = this.state;
        WeikeInfoForTeacherActivity.setContentViewBody((com.quavivik.ralnotor.weike.ui.WeikeInfoForTeacherActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.WeikeInfoForTeacherActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
