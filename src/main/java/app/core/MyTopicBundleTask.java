package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.MyTopicActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Forwards state[0..2] as activity, Bundle and hgx; always returns null whatever the call does.
 */
public class MyTopicBundleTask extends hiv {
    public MyTopicBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        MyTopicActivity.onCreateAspect((MyTopicActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
