/*
 * Holds a captured argument array as a task whose run forwards it to
 * MyOrderListActivity.onCreateWithAspect and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.activity.MyOrderListActivity;

public class MyOrderListActivityBundleCall extends StatefulTask {

    public MyOrderListActivityBundleCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state must be the activity, a Bundle and a JoinPoint, in that order, or a cast
     * throws.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MyOrderListActivity.onCreateWithAspect((MyOrderListActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
