package app.core;

import com.quavivik.ralnotor.group.space.ui.MyAssignmentActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * The run arguments are ignored; state[0] and state[1] must both be MyAssignmentActivity
 * instances.
 */
public class MyAssignmentArgsTask extends hiv {
    public MyAssignmentArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MyAssignmentActivity.setContentViewAspect((MyAssignmentActivity) state[0], (MyAssignmentActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
