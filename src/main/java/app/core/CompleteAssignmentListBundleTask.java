package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.CompleteAssignmentListActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Expects state as [activity, Bundle, hgx] in that order; a wrong element type fails the cast with
 * ClassCastException.
 */
public class CompleteAssignmentListBundleTask extends hiv {
    public CompleteAssignmentListBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        CompleteAssignmentListActivity.handleOnCreate((CompleteAssignmentListActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
