package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.GroupSelectActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Reads only state: GroupSelectActivity at 0, Bundle at 1, hgx at 2; run's args are unused.
 */
public class GroupSelectBundleTask extends hiv {
    public GroupSelectBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        GroupSelectActivity.onCreateAdvice((GroupSelectActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
