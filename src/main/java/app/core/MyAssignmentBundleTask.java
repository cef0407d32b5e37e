package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.MyAssignmentActivity;


/**
 * Uses the three state slots in fixed order: MyAssignmentActivity, Bundle, JoinPoint; the args parameter
 * is ignored.
 */
public class MyAssignmentBundleTask extends AroundClosure {
    public MyAssignmentBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        MyAssignmentActivity.onCreateAspect((MyAssignmentActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
