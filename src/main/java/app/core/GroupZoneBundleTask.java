package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.GroupZoneActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * State must hold the GroupZoneActivity, the Bundle and the hgx at indexes 0, 1 and 2.
 */
public class GroupZoneBundleTask extends hiv {
    public GroupZoneBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        GroupZoneActivity.onCreateAdvice((GroupZoneActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
