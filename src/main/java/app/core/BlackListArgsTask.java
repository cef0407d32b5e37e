package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.group.ui.BlackListActivity;


/**
 * Both leading state slots are BlackListActivity; slot 2 goes through hiz.ˋ and slot 3 is JoinPoint.
 */
public class BlackListArgsTask extends AroundClosure {
    public BlackListArgsTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BlackListActivity.setContentViewAspect((BlackListActivity) state[0], (BlackListActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
