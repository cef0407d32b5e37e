package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.ui.BlackListActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Expects [BlackListActivity, Bundle, hgx] in state; any other order fails at the casts.
 */
public class BlackListBundleTask extends hiv {
    public BlackListBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        BlackListActivity.onCreateAspect((BlackListActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
