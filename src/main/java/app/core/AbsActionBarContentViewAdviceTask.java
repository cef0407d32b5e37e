package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.framework.app.AbsActionBarActivity;

/**
 * Expects state as {activity, activity, value for ValueConverter.toInt, JoinPoint}. The args are
 * ignored.
 */
public class AbsActionBarContentViewAdviceTask extends StatefulTask {


    public AbsActionBarContentViewAdviceTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AbsActionBarActivity.setContentViewAdvice((AbsActionBarActivity) state[0], (AbsActionBarActivity) state[1], ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
