/*
 * Closure that, when run, passes its captured state to TestPaperHWDetailActivity's create body.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.TestPaperHWDetailActivity;


/**
 * Reads TestPaperHWDetailActivity, Bundle and JoinPoint from state in that order; always returns null.
 */
public class TestPaperHWDetailBundleTask extends AroundClosure {
    public TestPaperHWDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target is onCreateBody. A wrong type in any slot throws ClassCastException before
        // the call, and the args parameter plays no part.
        TestPaperHWDetailActivity.onCreateBody((TestPaperHWDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
