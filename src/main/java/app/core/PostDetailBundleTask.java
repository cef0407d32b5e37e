package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.PostDetailActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Expects [PostDetailActivity, Bundle, hgx] in state; a mismatched type throws ClassCastException
 * at the cast.
 */
public class PostDetailBundleTask extends hiv {
    public PostDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PostDetailActivity.onCreateAspect((PostDetailActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
