package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.TestPaperHWDetailActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Reads TestPaperHWDetailActivity, Bundle and hgx from state in that order; always returns null.
 */
public class TestPaperHWDetailBundleTask extends hiv {
    public TestPaperHWDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TestPaperHWDetailActivity.onCreateAspect((TestPaperHWDetailActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
