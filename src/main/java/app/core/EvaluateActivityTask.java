/*
 * An AspectJ around-closure whose run passes its captured state to EvaluateActivity.onCreateAdvice
 * and always returns null. The state order is the activity, its Bundle, then the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.evaluate.ui.EvaluateActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class EvaluateActivityTask extends AroundClosure {
    public EvaluateActivityTask(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] params) throws Throwable {
        EvaluateActivity.onCreateAdvice((EvaluateActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
