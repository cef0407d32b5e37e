package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.GroupSelectActivity;


/**
 * Reads only state: GroupSelectActivity at 0, Bundle at 1, JoinPoint at 2; run's args are unused.
 */
public class GroupSelectBundleTask extends AroundClosure {
    public GroupSelectBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        GroupSelectActivity.onCreateAdvice((GroupSelectActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
