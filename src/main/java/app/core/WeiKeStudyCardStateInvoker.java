package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeiKeStudyCardActivity;

public class WeiKeStudyCardStateInvoker extends StatefulTask {
    public WeiKeStudyCardStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        // Four-slot state: the activity twice, then the int source, then JoinPoint. run
        // declares no checked exceptions.
        Object[] stateTmp = this.state;
        WeiKeStudyCardActivity.setContentViewAspect((com.quavivik.ralnotor.weike.ui.WeiKeStudyCardActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.WeiKeStudyCardActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
