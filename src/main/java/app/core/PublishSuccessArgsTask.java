package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;


/**
 * Two PublishSuccessActivity slots come first, then a value for hiz.ˋ and finally the JoinPoint.
 */
public class PublishSuccessArgsTask extends AroundClosure {
    public PublishSuccessArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PublishSuccessActivity.setContentViewAspect((PublishSuccessActivity) state[0], (PublishSuccessActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
