/*
 * Closure that, when run, hands its captured state to
 * BaseReplyHWDetailActivity.setContentViewAdvice and returns null. It does not read the run
 * arguments, so every call repeats the same forwarding from the stored array.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.space.ui.homework.BaseReplyHWDetailActivity;


/**
 * State[0] and state[1] must both be BaseReplyHWDetailActivity; state[2] is converted by hiz.ˋ,
 * state[3] is JoinPoint.
 */
public class BaseReplyHWDetailArgsTask extends AroundClosure {
    public BaseReplyHWDetailArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Conversions.intValue unboxes the boxed value in slot 2 into the primitive int parameter;
        // a wrong type in any slot fails before the call.
        BaseReplyHWDetailActivity.setContentViewAdvice((com.quavivik.ralnotor.group.space.ui.homework.BaseReplyHWDetailActivity) state[0], (com.quavivik.ralnotor.group.space.ui.homework.BaseReplyHWDetailActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
