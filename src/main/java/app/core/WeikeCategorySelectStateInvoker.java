/*
 * Wraps WeikeCategorySelectActivity.setContentViewAdvice as a StatefulTask and unpacks four slots
 * from the stored array each time run is called.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.WeikeCategorySelectActivity;

public class WeikeCategorySelectStateInvoker extends StatefulTask {
    public WeikeCategorySelectStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        Object[] stateTmp = this.state;
        // Slot 2 passes through ValueConverter.toInt before the call. The other slots are cast
        // directly, and an array shorter than four throws ArrayIndexOutOfBoundsException.
        WeikeCategorySelectActivity.setContentViewAdvice((com.quavivik.ralnotor.weike.ui.WeikeCategorySelectActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.WeikeCategorySelectActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
