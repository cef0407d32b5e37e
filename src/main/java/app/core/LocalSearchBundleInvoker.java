/*
 * Task that replays LocalSearchActivity.onCreateBody from a captured array: activity in slot 0,
 * Bundle in slot 1, JoinPoint in slot 2.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.search.ui.LocalSearchActivity;

public class LocalSearchBundleInvoker extends StatefulTask {
    @Override
    public Object run(Object[] parameters) throws Throwable {
        Object[] state = this.state;
        // The run parameters are ignored and null is returned; the casts must match the array
        // order.
        LocalSearchActivity.onCreateBody((LocalSearchActivity) state[0],
                (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }

    public LocalSearchBundleInvoker(Object[] state) {
        super(state);
    }
}
