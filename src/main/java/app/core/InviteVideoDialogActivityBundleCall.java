/*
 * Calls InviteVideoDialogActivity.onCreateBody with the activity, Bundle and JoinPoint held in the
 * inherited state array.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.ui.InviteVideoDialogActivity;

public class InviteVideoDialogActivityBundleCall extends StatefulTask {

    public InviteVideoDialogActivityBundleCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // Each slot is cast to the type of its position: 0 is the activity, 1 the Bundle, 2 the
        // JoinPoint. The args given to run are unused.
        Object[] state = this.state;
        InviteVideoDialogActivity.onCreateBody((InviteVideoDialogActivity) state[0], (Bundle) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
