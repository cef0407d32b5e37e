package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Takes the activity, Bundle and hgx from state indexes 0, 1 and 2; args are unused.
 */
public class ShortAnswerHWDetailBundleTask extends hiv {
    public ShortAnswerHWDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShortAnswerHWDetailActivity.runOnCreate((ShortAnswerHWDetailActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
