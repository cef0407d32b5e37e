package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.TestPaperWebActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Expects state as [TestPaperWebActivity, Bundle, hgx]; run's own args are never read here.
 */
public class TestPaperWebBundleTask extends hiv {
    public TestPaperWebBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        TestPaperWebActivity.onCreateBody((TestPaperWebActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
