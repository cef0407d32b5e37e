package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.TopicSelectedActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Expects [TopicSelectedActivity, Bundle, hgx] in state; changing the slot order breaks the casts
 * at run time.
 */
public class TopicSelectedBundleTask extends hiv {
    public TopicSelectedBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        TopicSelectedActivity.onCreateAdvice((TopicSelectedActivity) state[0], (Bundle) state[1], (hgx) state[2]);
        return null;
    }
}
