/*
 * AspectJ around-closure whose run ignores its parameters and calls
 * DiagnoseActivity.advisedOnCreate with the activity, Bundle and join point kept in its state
 * array, in that order, then returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.settings.ui.DiagnoseActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class DiagnoseBundleCall extends AroundClosure {

    public DiagnoseBundleCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) throws Throwable{
        Object[] state=this.state;
        DiagnoseActivity.advisedOnCreate((DiagnoseActivity) state[0],(Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
