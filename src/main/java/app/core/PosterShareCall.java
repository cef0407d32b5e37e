/*
 * AspectJ around-closure for a setContentView join point: run unpacks target, this, the unboxed
 * layout id and the join point from state, passes them to PosterShareActivity.setContentViewAdvice
 * and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.poster.ui.PosterShareActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PosterShareCall extends AroundClosure {

    public PosterShareCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) {
        Object[] state=this.state;
        PosterShareActivity.setContentViewAdvice((PosterShareActivity) state[0],(PosterShareActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
