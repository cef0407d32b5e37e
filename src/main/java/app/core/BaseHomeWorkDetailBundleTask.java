package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.BaseHomeWorkDetailActivity;


/**
 * Reads activity, Bundle and JoinPoint from state slots 0, 1 and 2; run's args are never used.
 */
public class BaseHomeWorkDetailBundleTask extends AroundClosure {
    public BaseHomeWorkDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        BaseHomeWorkDetailActivity.onCreateAdvice((BaseHomeWorkDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
