package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.ReplyDetailActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Passes state[0..2] as activity, Bundle and hgx to performCreate, then returns null.
 */
public class ReplyDetailBundleTask extends hiv {
    public ReplyDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ReplyDetailActivity.performCreate((ReplyDetailActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
