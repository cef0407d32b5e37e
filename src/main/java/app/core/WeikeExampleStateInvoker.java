/*
 * Calls WeikeExampleActivity.adviceSetContentView with the four values stored when the task was
 * built, then returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeExampleActivity;

public class WeikeExampleStateInvoker extends StatefulTask {

    public WeikeExampleStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        Object[] stateTmp = this.state;
        // ValueConverter.toInt turns slot 2 into an int, and slots 0, 1 and 3 are cast. run reads
        // this.state only.
        WeikeExampleActivity.adviceSetContentView((WeikeExampleActivity) stateTmp[0], (WeikeExampleActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
