/*
 * Closure that, when run, forwards its captured state to ProgramRelationActivity.onCreateAdvice
 * and yields null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.ProgramRelationActivity;


/**
 * Expects state as [ProgramRelationActivity, Bundle, JoinPoint]; a reordering breaks the casts with
 * ClassCastException.
 */
public class ProgramRelationBundleTask extends AroundClosure {
    public ProgramRelationBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        // The args parameter is never read. Because run declares Throwable, whatever
        // onCreateAdvice throws propagates unchanged to the caller.
        ProgramRelationActivity.onCreateAdvice((ProgramRelationActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
