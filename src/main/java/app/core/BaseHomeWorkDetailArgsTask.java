package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.space.ui.homework.BaseHomeWorkDetailActivity;


/**
 * Both state[0] and state[1] must be BaseHomeWorkDetailActivity; state[2] goes through hiz.ˋ and
 * state[3] is cast to JoinPoint.
 */
public class BaseHomeWorkDetailArgsTask extends AroundClosure {
    public BaseHomeWorkDetailArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseHomeWorkDetailActivity.setContentViewAdvice((com.quavivik.ralnotor.group.space.ui.homework.BaseHomeWorkDetailActivity) state[0], (com.quavivik.ralnotor.group.space.ui.homework.BaseHomeWorkDetailActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
