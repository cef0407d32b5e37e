/*
 * Wraps a captured argument array as an AspectJ around closure whose run forwards those stored
 * values, not its own parameters, to the activity's static setContentViewAdvised method.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.poster.ui.PosterGroupChooseAcitivty;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PosterGroupChooseContentViewCall extends AroundClosure {

    public PosterGroupChooseContentViewCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) {
        Object[] state=this.state;
        // The state array must hold two activities, an int-convertible value and a JoinPoint in
        // that order, or the casts fail.
        PosterGroupChooseAcitivty.setContentViewAdvised((PosterGroupChooseAcitivty) state[0],(PosterGroupChooseAcitivty) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
