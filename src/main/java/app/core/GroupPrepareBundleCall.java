/*
 * Task that runs GroupPrepareActivity.onCreateAdvice with arguments from saved state, returning
 * null.
 */
package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;

public class GroupPrepareBundleCall extends StatefulTask {

    public GroupPrepareBundleCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        // Slot order is activity, Bundle, JoinPoint; a mismatch makes the cast throw.
        GroupPrepareActivity.onCreateAdvice((GroupPrepareActivity) state[0], (Bundle) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }

}
