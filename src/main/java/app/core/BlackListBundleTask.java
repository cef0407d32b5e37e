package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.ui.BlackListActivity;


/**
 * Expects [BlackListActivity, Bundle, JoinPoint] in state; any other order fails at the casts.
 */
public class BlackListBundleTask extends AroundClosure {
    public BlackListBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        BlackListActivity.onCreateAspect((BlackListActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
