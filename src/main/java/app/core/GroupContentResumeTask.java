package app.core;

import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

public class GroupContentResumeTask extends hiv {

    public GroupContentResumeTask(Object[] state) {
        super(state);
    }

    /**
     * Reads the stored this.state, not the argument. The slot order is fixed: two activities, a
     * value converted by hiz, then hgx. Reordering breaks the casts.
     */
    @Override
    public Object run(Object[] state) {
        GroupContentActivity.adviseSetContentView((GroupContentActivity) this.state[0],
                (GroupContentActivity) this.state[1],
                hiz.ˋ(this.state[2]),
                (hgx) this.state[3]);
        return null;
    }
}
