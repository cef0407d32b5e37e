package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeiKeEditCardActivity;

public class WeiKeEditCardStateInvoker extends StatefulTask {

    public WeiKeEditCardStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        // Expects exactly four slots: activity, activity, a value ValueConverter can turn into an
        // int, and JoinPoint.
        Object[] stateTmp = this.state;
        WeiKeEditCardActivity.setContentViewAspect((com.quavivik.ralnotor.weike.ui.WeiKeEditCardActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.WeiKeEditCardActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
