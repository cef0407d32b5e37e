package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionGuideActivity;


/**
 * The state array is positional: two activities, an int value, then an JoinPoint.
 */
public class FissionGuideActivityInvoker extends StatefulTask {
    public FissionGuideActivityInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args parameter is ignored. Only the stored state feeds the aspect call.
        FissionGuideActivity.setContentViewAspect((FissionGuideActivity)state[0], (FissionGuideActivity)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
