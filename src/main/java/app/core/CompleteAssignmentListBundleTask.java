package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.CompleteAssignmentListActivity;


/**
 * Expects state as [activity, Bundle, JoinPoint] in that order; a wrong element type fails the cast with
 * ClassCastException.
 */
public class CompleteAssignmentListBundleTask extends AroundClosure {
    public CompleteAssignmentListBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        CompleteAssignmentListActivity.handleOnCreate((CompleteAssignmentListActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
