package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.MyAssignmentActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Uses the three state slots in fixed order: MyAssignmentActivity, Bundle, hgx; the args parameter
 * is ignored.
 */
public class MyAssignmentBundleTask extends hiv {
    public MyAssignmentBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        MyAssignmentActivity.onCreateAspect((MyAssignmentActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
