package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.BaseHomeWorkDetailActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Reads activity, Bundle and hgx from state slots 0, 1 and 2; run's args are never used.
 */
public class BaseHomeWorkDetailBundleTask extends hiv {
    public BaseHomeWorkDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        BaseHomeWorkDetailActivity.onCreateAdvice((BaseHomeWorkDetailActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
