/*
 * Replays WeikeLessonsSortActivity.adviceSetContentView as a StatefulTask, using the four values
 * stored by the constructor. run declares no checked exception, so this call can only fail with
 * unchecked ones.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeLessonsSortActivity;

public class WeikeLessonsSortStateInvoker extends StatefulTask {
    public WeikeLessonsSortStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        // Slots 0 and 1 both hold WeikeLessonsSortActivity. Slot 2 becomes an int, and slot 3 is
        // the JoinPoint.
        Object[] stateTmp = this.state;
        // An array with fewer than four slots throws ArrayIndexOutOfBoundsException here.
        WeikeLessonsSortActivity.adviceSetContentView((com.quavivik.ralnotor.weike.ui.WeikeLessonsSortActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.WeikeLessonsSortActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
