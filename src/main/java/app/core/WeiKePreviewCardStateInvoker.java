/*
 * Wraps WeiKePreviewCardActivity.setContentViewAdvice as a StatefulTask and takes all four of its
 * arguments from the array kept by the constructor.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeiKePreviewCardActivity;

public class WeiKePreviewCardStateInvoker extends StatefulTask {

    public WeiKePreviewCardStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        Object[] stateTmp = this.state;
        // Slots 0 and 1 are both cast to the activity type. Slot 2 is converted by
        // ValueConverter.toInt, and slot 3 is the JoinPoint.
        WeiKePreviewCardActivity.setContentViewAdvice((com.quavivik.ralnotor.weike.ui.WeiKePreviewCardActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.WeiKePreviewCardActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
