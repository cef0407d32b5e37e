package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.MyTopicActivity;


/**
 * Forwards state[0..2] as activity, Bundle and JoinPoint; always returns null whatever the call does.
 */
public class MyTopicBundleTask extends AroundClosure {
    public MyTopicBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        MyTopicActivity.onCreateAspect((MyTopicActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
