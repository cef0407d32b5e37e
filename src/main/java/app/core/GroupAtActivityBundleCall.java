/*
 * Calls GroupAtActivity.onCreateBody with the activity, Bundle and JoinPoint kept in the inherited
 * state array.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.ui.GroupAtActivity;

public class GroupAtActivityBundleCall extends StatefulTask {

    public GroupAtActivityBundleCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // The state must hold the activity, Bundle and JoinPoint in that order. The args given to
        // run are ignored.
        Object[] state = this.state;
        GroupAtActivity.onCreateBody((GroupAtActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
