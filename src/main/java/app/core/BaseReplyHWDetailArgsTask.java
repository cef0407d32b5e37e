package app.core;

import com.quavivik.ralnotor.group.space.ui.homework.BaseReplyHWDetailActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * State[0] and state[1] must both be BaseReplyHWDetailActivity; state[2] is converted by hiz.ˋ,
 * state[3] is hgx.
 */
public class BaseReplyHWDetailArgsTask extends hiv {
    public BaseReplyHWDetailArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseReplyHWDetailActivity.setContentViewAdvice((com.quavivik.ralnotor.group.space.ui.homework.BaseReplyHWDetailActivity) state[0], (com.quavivik.ralnotor.group.space.ui.homework.BaseReplyHWDetailActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
