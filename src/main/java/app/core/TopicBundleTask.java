package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.TopicActivity;


/**
 * State holds the TopicActivity, the Bundle and the JoinPoint at indexes 0 to 2.
 */
public class TopicBundleTask extends AroundClosure {
    public TopicBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopicActivity.onCreateAspect((TopicActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
