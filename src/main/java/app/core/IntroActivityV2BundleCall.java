/*
 * Holds a captured argument array as a task whose run forwards it to IntroActivityV2.onCreateBody
 * and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.activity.IntroActivityV2;

public class IntroActivityV2BundleCall extends StatefulTask {

    public IntroActivityV2BundleCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state must be the activity, a Bundle and a JoinPoint, in that order, or a cast
     * throws.
     */
    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        IntroActivityV2.onCreateBody((IntroActivityV2)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
