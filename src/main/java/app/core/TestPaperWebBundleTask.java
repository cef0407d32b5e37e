/*
 * Closure that, when run, replays its captured activity, Bundle and JoinPoint into
 * TestPaperWebActivity.onCreateBody.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.TestPaperWebActivity;


/**
 * Expects state as [TestPaperWebActivity, Bundle, JoinPoint]; run's own args are never read here.
 */
public class TestPaperWebBundleTask extends AroundClosure {
    public TestPaperWebBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        // A wrong slot type throws ClassCastException before the call. Since run declares
        // Throwable, anything onCreateBody throws reaches the caller unchanged.
        TestPaperWebActivity.onCreateBody((TestPaperWebActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
