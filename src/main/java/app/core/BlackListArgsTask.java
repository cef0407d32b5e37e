package app.core;

import com.quavivik.ralnotor.group.ui.BlackListActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * Both leading state slots are BlackListActivity; slot 2 goes through hiz.ˋ and slot 3 is hgx.
 */
public class BlackListArgsTask extends hiv {
    public BlackListArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BlackListActivity.setContentViewAspect((BlackListActivity) state[0], (BlackListActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
