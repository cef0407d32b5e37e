/*
 * Defers the inner page activity's setContentView body as a task. The state array holds two
 * activity references, a value converted by ValueConverter, and the AspectJ join point, in that
 * order. run ignores params and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.dsp.views.innerpage.DSPInnerPageActivity;

public class InnerPageViewTask extends StatefulTask {

    public InnerPageViewTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] params) {
        DSPInnerPageActivity.setContentViewBody(((DSPInnerPageActivity) state[0]), ((DSPInnerPageActivity) state[1]), (ValueConverter.convert(state[2])), (JoinPoint) state[3]);
        return null;
    }
}
