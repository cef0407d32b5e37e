/*
 * Holds a captured argument array as a task whose run forwards it to SchemeActivity.onCreateBody
 * and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.activity.SchemeActivity;

public class SchemeActivityBundleCall extends StatefulTask {

    public SchemeActivityBundleCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state must be the activity, a Bundle and a JoinPoint, in that order, or a cast
     * throws.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SchemeActivity.onCreateBody((SchemeActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
