/*
 * AspectJ around-closure for a setContentView join point: run reads target, this, the boxed layout
 * id (unboxed with Conversions.intValue) and the join point from state, passes them to
 * DiagnoseActivity.advisedSetContentView and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.settings.ui.DiagnoseActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DiagnoseCall extends AroundClosure {

    public DiagnoseCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) {
        Object[] state=this.state;
        DiagnoseActivity.advisedSetContentView((DiagnoseActivity) state[0],(DiagnoseActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
