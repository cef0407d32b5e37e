package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * State order is fixed: PublishSuccessActivity, then the Bundle, then hgx; a mismatch throws
 * ClassCastException.
 */
public class PublishSuccessBundleTask extends hiv {
    public PublishSuccessBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        PublishSuccessActivity.onCreateAspect((PublishSuccessActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
