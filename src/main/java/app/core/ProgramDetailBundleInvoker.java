/*
 * Calls ProgramDetailActivity.onCreateBody with the saved state: index 0 is the activity, 1 the
 * Bundle and 2 the JoinPoint. run's own args are not read.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.content.ui.content.ProgramDetailActivity;

public class ProgramDetailBundleInvoker extends StatefulTask {
    public ProgramDetailBundleInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        ProgramDetailActivity.onCreateBody((ProgramDetailActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
