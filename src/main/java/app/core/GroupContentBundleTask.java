package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;

import app.core.hgx;
import app.core.hiv;

public class GroupContentBundleTask extends hiv {

    public GroupContentBundleTask(Object[] state) {
        super(state);
    }

    /**
     * Uses this.state in a fixed order: activity, saved Bundle, then hgx. The run argument is
     * ignored.
     */
    @Override
    public Object run(Object[] state) throws Throwable {
        GroupContentActivity.adviseOnCreate((GroupContentActivity) this.state[0],
                (Bundle) this.state[1],
                (hgx) this.state[2]);
        return null;
    }
}
