package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionGuideActivity;


/**
 * The state array is positional: the activity, its Bundle, then an JoinPoint.
 */
public class FissionGuideBundleInvoker extends StatefulTask {
    public FissionGuideBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        // The args parameter is ignored. Exceptions from onCreateWithAspect propagate to the
        // caller.
        FissionGuideActivity.onCreateWithAspect((FissionGuideActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
