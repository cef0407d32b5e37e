package app.core;

import com.quavivik.ralnotor.group.space.ui.GroupSelectActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * Both state[0] and state[1] are cast to GroupSelectActivity; state[2] passes through hiz.ˋ first.
 */
public class GroupSelectArgsTask extends hiv {
    public GroupSelectArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupSelectActivity.setContentViewAdvice((GroupSelectActivity) state[0], (GroupSelectActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
