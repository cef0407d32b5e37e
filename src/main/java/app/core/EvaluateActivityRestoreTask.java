/*
 * An AspectJ around-closure that holds an advised call's arguments in its state array and, when
 * run, passes them to EvaluateActivity.advisedCallBody. The state order is two EvaluateActivity
 * objects, a boxed int (unboxed by Conversions.intValue) and the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.evaluate.ui.EvaluateActivity;


import org.aspectj.runtime.internal.AroundClosure;

public class EvaluateActivityRestoreTask extends AroundClosure {
    public EvaluateActivityRestoreTask(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] params) {
        EvaluateActivity.advisedCallBody((EvaluateActivity) state[0], (EvaluateActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
