package app.core;

import com.quavivik.ralnotor.group.space.ui.homework.BaseHomeWorkDetailActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * Both state[0] and state[1] must be BaseHomeWorkDetailActivity; state[2] goes through hiz.ˋ and
 * state[3] is cast to hgx.
 */
public class BaseHomeWorkDetailArgsTask extends hiv {
    public BaseHomeWorkDetailArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseHomeWorkDetailActivity.setContentViewAdvice((com.quavivik.ralnotor.group.space.ui.homework.BaseHomeWorkDetailActivity) state[0], (com.quavivik.ralnotor.group.space.ui.homework.BaseHomeWorkDetailActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
