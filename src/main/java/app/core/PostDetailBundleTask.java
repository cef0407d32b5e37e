package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.PostDetailActivity;


/**
 * Expects [PostDetailActivity, Bundle, JoinPoint] in state; a mismatched type throws ClassCastException
 * at the cast.
 */
public class PostDetailBundleTask extends AroundClosure {
    public PostDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PostDetailActivity.onCreateAspect((PostDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
