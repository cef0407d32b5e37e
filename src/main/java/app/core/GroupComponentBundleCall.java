/*
 * Task that runs GroupComponentActivity.invokeWithBundle from its saved state and returns null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.aspectj.lang.JoinPoint;

public class GroupComponentBundleCall extends StatefulTask {

    public GroupComponentBundleCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        // Arguments come from the saved state in the order activity, Bundle, JoinPoint; a
        // mismatched slot makes the cast throw.
        GroupComponentActivity.invokeWithBundle((GroupComponentActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }

}
