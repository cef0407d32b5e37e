package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.space.ui.TopicSelectedActivity;


/**
 * Ignores the run arguments; state is two TopicSelectedActivity slots, a hiz.ˋ input, then JoinPoint.
 */
public class TopicSelectedArgsTask extends AroundClosure {
    public TopicSelectedArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopicSelectedActivity.setContentViewAdvice((TopicSelectedActivity) state[0], (TopicSelectedActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
