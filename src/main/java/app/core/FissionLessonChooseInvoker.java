package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionLessonChooseActivity;


/**
 * The state array is positional: two activities, an int value, then an JoinPoint, in that order.
 */
public class FissionLessonChooseInvoker extends StatefulTask {
    public FissionLessonChooseInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args parameter is ignored. Only the stored state is used, and the result is always
        // null.
        FissionLessonChooseActivity.setContentViewAspect((FissionLessonChooseActivity)state[0], (FissionLessonChooseActivity)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
