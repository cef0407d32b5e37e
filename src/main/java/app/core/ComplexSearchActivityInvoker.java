/*
 * Task that replays ComplexSearchActivity.setContentViewAdvice from an argument array captured at
 * construction, ignoring the parameters passed to run and returning null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.search.ui.ComplexSearchActivity;

public class ComplexSearchActivityInvoker extends StatefulTask {
    @Override
    public Object run(Object[] parameters) {
        Object[] state = this.state;
        // Slots are positional: two activity references, an int unboxed by ValueConverter, then
        // the JoinPoint; a different order fails the casts.
        ComplexSearchActivity.setContentViewAdvice(
                (ComplexSearchActivity) state[0], (ComplexSearchActivity) state[1],
                ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
        return null;
    }

    public ComplexSearchActivityInvoker(Object[] state) {
        super(state);
    }
}
