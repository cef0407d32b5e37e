/*
 * AspectJ around-closure for a setContentView join point: run takes target, this, the layout id
 * (unboxed from state[2] with Conversions.intValue) and the join point, forwards them to
 * PosterMakeGuideActivity.setContentViewAspect and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.poster.ui.PosterMakeGuideActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PosterMakeGuideCall extends AroundClosure {

    public PosterMakeGuideCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) {
        Object[] state=this.state;
        PosterMakeGuideActivity.setContentViewAspect((PosterMakeGuideActivity) state[0],(PosterMakeGuideActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
