package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.GroupZoneActivity;


/**
 * State must hold the GroupZoneActivity, the Bundle and the JoinPoint at indexes 0, 1 and 2.
 */
public class GroupZoneBundleTask extends AroundClosure {
    public GroupZoneBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        GroupZoneActivity.onCreateAdvice((GroupZoneActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
