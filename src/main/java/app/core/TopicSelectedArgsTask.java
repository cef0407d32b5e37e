package app.core;

import com.quavivik.ralnotor.group.space.ui.TopicSelectedActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * Ignores the run arguments; state is two TopicSelectedActivity slots, a hiz.ˋ input, then hgx.
 */
public class TopicSelectedArgsTask extends hiv {
    public TopicSelectedArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopicSelectedActivity.setContentViewAdvice((TopicSelectedActivity) state[0], (TopicSelectedActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
