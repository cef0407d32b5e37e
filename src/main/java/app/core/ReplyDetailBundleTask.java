/*
 * Closure that, when run, forwards its stored state to ReplyDetailActivity and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.ReplyDetailActivity;


/**
 * Passes state[0..2] as activity, Bundle and JoinPoint to performCreate, then returns null.
 */
public class ReplyDetailBundleTask extends AroundClosure {
    public ReplyDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The target is ReplyDetailActivity.onCreateBody. Args are never read, and a wrong slot
        // type throws ClassCastException before the call is made.
        ReplyDetailActivity.onCreateBody((ReplyDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
