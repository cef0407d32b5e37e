/*
 * Calls PersonCardInLiveActivity.onCreateBody with the activity, Bundle and JoinPoint taken from
 * the inherited state array.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.tgroup.ui.PersonCardInLiveActivity;

public class PersonCardInLiveActivityBundleCall extends StatefulTask {

    public PersonCardInLiveActivityBundleCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // The slot order must stay: activity, Bundle, JoinPoint. The args given to run are
        // ignored.
        Object[] state = this.state;
        PersonCardInLiveActivity.onCreateBody((PersonCardInLiveActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
