package app.core;

import com.quavivik.ralnotor.group.space.ui.GroupZoneActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * State layout is [GroupZoneActivity, GroupZoneActivity, value for hiz.ˋ, hgx]; run's args are not
 * read.
 */
public class GroupZoneArgsTask extends hiv {
    public GroupZoneArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GroupZoneActivity.setContentViewAdvice((GroupZoneActivity) state[0], (GroupZoneActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
