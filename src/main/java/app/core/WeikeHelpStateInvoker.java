/*
 * Replays WeikeHelpActivity.adviceSetContentView as a StatefulTask, using the four-slot array
 * given to the constructor.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeHelpActivity;

public class WeikeHelpStateInvoker extends StatefulTask {
    public WeikeHelpStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        Object[] stateTmp = this.state;
        // Reads this.state, not stateObjects. Slot 2 goes through ValueConverter.toInt, and a
        // mistyped slot throws ClassCastException.
        WeikeHelpActivity.adviceSetContentView((com.quavivik.ralnotor.weike.ui.WeikeHelpActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.WeikeHelpActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
