package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.BaseReplyHWDetailActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * State must be [BaseReplyHWDetailActivity, Bundle, hgx] in that order; a wrong type throws
 * ClassCastException.
 */
public class BaseReplyHWDetailBundleTask extends hiv {
    public BaseReplyHWDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        BaseReplyHWDetailActivity.onCreateAdvice((BaseReplyHWDetailActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
