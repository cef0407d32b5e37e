package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeTagSelectActivity;

public class WeikeTagSelectStateInvoker extends StatefulTask {
    public WeikeTagSelectStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        // Works from this.state only: four slots, with the int source in slot 2 and
        // JoinPoint last.
        Object[] stateTmp = this.state;
        WeikeTagSelectActivity.setContentViewBody((com.quavivik.ralnotor.weike.ui.WeikeTagSelectActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.WeikeTagSelectActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
