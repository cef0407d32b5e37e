/*
 * Runs the onCreate body of AddGroupConfirmActivity from arguments captured at construction. The
 * constructor's args are handed to StatefulTask, and run reads them back from the inherited state
 * array.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.ui.AddGroupConfirmActivity;

public class AddGroupConfirmActivityBundleCall extends StatefulTask {
    public AddGroupConfirmActivityBundleCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // The args parameter of run is ignored. Slot 0 is the activity, slot 1 the Bundle and slot
        // 2 the AspectJ JoinPoint.
        Object[] state = this.state;
        AddGroupConfirmActivity.onCreateBody((AddGroupConfirmActivity) state[0], (Bundle) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
