package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.TopicActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * State holds the TopicActivity, the Bundle and the hgx at indexes 0 to 2.
 */
public class TopicBundleTask extends hiv {
    public TopicBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopicActivity.onCreateAspect((TopicActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
