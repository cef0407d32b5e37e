package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.TopicSelectedActivity;


/**
 * Expects [TopicSelectedActivity, Bundle, JoinPoint] in state; changing the slot order breaks the casts
 * at run time.
 */
public class TopicSelectedBundleTask extends AroundClosure {
    public TopicSelectedBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        TopicSelectedActivity.onCreateAdvice((TopicSelectedActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
