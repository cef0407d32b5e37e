package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity;


/**
 * Takes the activity, Bundle and JoinPoint from state indexes 0, 1 and 2; args are unused.
 */
public class ShortAnswerHWDetailBundleTask extends AroundClosure {
    public ShortAnswerHWDetailBundleTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ShortAnswerHWDetailActivity.runOnCreate((ShortAnswerHWDetailActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
