package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.framework.app.AbsActionBarActivity;

/**
 * Expects state as {activity, Bundle, JoinPoint}. Other types throw ClassCastException, and the
 * args are ignored.
 */
public class AbsActionBarCreateAdviceTask extends StatefulTask {

    public AbsActionBarCreateAdviceTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        AbsActionBarActivity.onCreateAdvice((AbsActionBarActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
