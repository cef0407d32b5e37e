/*
 * Closure that, when run, replays its captured activity, Bundle and JoinPoint into
 * ReplyShortAnswerHWDetailActivity's create handling.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.ReplyShortAnswerHWDetailActivity;


/**
 * Forwards state[0..2] as ReplyShortAnswerHWDetailActivity, Bundle and JoinPoint to onCreateAspect, then
 * always returns null.
 */
public class ReplyShortAnswerHWDetailBundleTask extends AroundClosure {
    public ReplyShortAnswerHWDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts run in slot order 0, 1, 2. A wrong type throws ClassCastException before
        // onCreateAspect is called, and run's own args are ignored.
        ReplyShortAnswerHWDetailActivity.onCreateAspect((ReplyShortAnswerHWDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
