/*
 * Calls AllProgramListActivity.onCreateWoven with the activity, Bundle and JoinPoint taken from
 * the inherited state array.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.ui.AllProgramListActivity;

public class AllProgramListActivityBundleCall extends StatefulTask {

    public AllProgramListActivityBundleCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // The state order must stay fixed: activity, Bundle, JoinPoint. A reordered array fails
        // with a ClassCastException at these casts.
        Object[] state = this.state;
        AllProgramListActivity.onCreateWoven((AllProgramListActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
