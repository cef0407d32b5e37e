/*
 * Replays WeikeEditActivity.setContentViewBody from a four-slot array kept since construction. The
 * argument to run is never read.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeEditActivity;

public class WeikeEditStateInvoker extends StatefulTask {

    public WeikeEditStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        Object[] valueObjects = this.state;
        // Slot 2 is converted with ValueConverter.toInt. The two activity slots and the JoinPoint
        // are cast as they are.
        WeikeEditActivity.setContentViewBody((com.quavivik.ralnotor.weike.ui.WeikeEditActivity) valueObjects[0], (com.quavivik.ralnotor.weike.ui.WeikeEditActivity) valueObjects[1], ValueConverter.toInt(valueObjects[2]), (JoinPoint) valueObjects[3]);
        return null;
    }
}
