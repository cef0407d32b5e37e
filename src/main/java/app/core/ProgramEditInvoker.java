/*
 * Calls ProgramEditActivity.setContentViewAspect with the stored state array and never reads the
 * args passed to run.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.content.ui.ProgramEditActivity;

public class ProgramEditInvoker extends StatefulTask {
    public ProgramEditInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Indices 0 and 1 are cast to ProgramEditActivity, index 2 is unboxed by
        // Conversions.intValue, and index 3 is the JoinPoint.
        ProgramEditActivity.setContentViewAspect((ProgramEditActivity) this.state[0], (ProgramEditActivity) this.state[1], Conversions.intValue(this.state[2]), (JoinPoint) this.state[3]);
        return null;
    }
}
