package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.BaseReplyHWDetailActivity;


/**
 * State must be [BaseReplyHWDetailActivity, Bundle, JoinPoint] in that order; a wrong type throws
 * ClassCastException.
 */
public class BaseReplyHWDetailBundleTask extends AroundClosure {
    public BaseReplyHWDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
            throws Throwable {
        Object[] state = this.state;
        BaseReplyHWDetailActivity.onCreateAdvice((BaseReplyHWDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
