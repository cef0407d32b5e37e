/*
 * Calls ProgrammeDescEditActivity.onCreateBody with the state captured at construction: the
 * activity at 0, the Bundle at 1 and the JoinPoint at 2. run's own args are unused.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.content.ui.ProgrammeDescEditActivity;

public class ProgrammeDescEditBundleInvoker extends StatefulTask {
    public ProgrammeDescEditBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        ProgrammeDescEditActivity.onCreateBody((ProgrammeDescEditActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
