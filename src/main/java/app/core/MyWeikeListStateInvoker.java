/*
 * Unpacks a four-slot array kept since construction and forwards it to
 * MyWeikeListActivity.setContentViewBody. run ignores its own argument and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.weike.ui.MyWeikeListActivity;

public class MyWeikeListStateInvoker extends StatefulTask {
    public MyWeikeListStateInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] stateObjects) {
        Object[] stateTmp = this.state;
        // Slot 2 goes through ValueConverter.toInt. The casts on slots 0, 1 and 3 throw
        // ClassCastException when a type does not match.
        MyWeikeListActivity.setContentViewBody((com.quavivik.ralnotor.weike.ui.MyWeikeListActivity) stateTmp[0], (com.quavivik.ralnotor.weike.ui.MyWeikeListActivity) stateTmp[1], ValueConverter.toInt(stateTmp[2]), (JoinPoint) stateTmp[3]);
        return null;
    }
}
