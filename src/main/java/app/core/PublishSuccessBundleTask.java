package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;


/**
 * State order is fixed: PublishSuccessActivity, then the Bundle, then JoinPoint; a mismatch throws
 * ClassCastException.
 */
public class PublishSuccessBundleTask extends AroundClosure {
    public PublishSuccessBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        PublishSuccessActivity.onCreateAspect((PublishSuccessActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
