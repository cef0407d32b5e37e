package app.core;

import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionLessonChooseActivity;

import app.core.hgx;

/**
 * The state array is positional: two activities, an int value, then an hgx, in that order.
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
        FissionLessonChooseActivity.setContentViewAspect((FissionLessonChooseActivity)state[0], (FissionLessonChooseActivity)state[1], MethodUtils.intValueOf(state[2]), (hgx)state[3]);
        return null;
    }
}
