package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.ui.content.GroupContentActivity;


public class GroupContentBundleTask extends AroundClosure {

    public GroupContentBundleTask(Object[] state) {
        super(state);
    }

    /**
     * Uses this.state in a fixed order: activity, saved Bundle, then JoinPoint. The run argument is
     * ignored.
     */
    @Override
    public Object run(Object[] state) throws Throwable {
        GroupContentActivity.adviseOnCreate((GroupContentActivity) this.state[0],
                (Bundle) this.state[1],
                (JoinPoint) this.state[2]);
        return null;
    }
}
