package app.core;

import com.quavivik.ralnotor.group.space.ui.ProgramRelationActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * State order is fixed: two ProgramRelationActivity slots, a value converted by hiz.ˋ, then hgx.
 */
public class ProgramRelationArgsTask extends hiv {
    public ProgramRelationArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ProgramRelationActivity.setContentViewAdvice((ProgramRelationActivity) state[0], (ProgramRelationActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
