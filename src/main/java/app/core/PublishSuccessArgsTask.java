package app.core;

import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * Two PublishSuccessActivity slots come first, then a value for hiz.ˋ and finally the hgx.
 */
public class PublishSuccessArgsTask extends hiv {
    public PublishSuccessArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PublishSuccessActivity.setContentViewAspect((PublishSuccessActivity) state[0], (PublishSuccessActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
