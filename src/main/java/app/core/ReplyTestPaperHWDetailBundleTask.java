package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.ReplyTestPaperHWDetailActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Uses state slots 0 to 2 as activity, Bundle and hgx; the args parameter is ignored.
 */
public class ReplyTestPaperHWDetailBundleTask extends hiv {
    public ReplyTestPaperHWDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ReplyTestPaperHWDetailActivity.onCreateBody((ReplyTestPaperHWDetailActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
