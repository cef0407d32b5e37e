package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.ReplyShortAnswerHWDetailActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Forwards state[0..2] as ReplyShortAnswerHWDetailActivity, Bundle and hgx to onCreateAspect, then
 * always returns null.
 */
public class ReplyShortAnswerHWDetailBundleTask extends hiv {
    public ReplyShortAnswerHWDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ReplyShortAnswerHWDetailActivity.onCreateAspect((ReplyShortAnswerHWDetailActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
