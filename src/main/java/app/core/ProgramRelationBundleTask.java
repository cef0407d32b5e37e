package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.ProgramRelationActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Expects state as [ProgramRelationActivity, Bundle, hgx]; a reordering breaks the casts with
 * ClassCastException.
 */
public class ProgramRelationBundleTask extends hiv {
    public ProgramRelationBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        ProgramRelationActivity.onCreateAdvice((ProgramRelationActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
