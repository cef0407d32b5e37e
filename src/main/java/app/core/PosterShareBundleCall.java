/*
 * AspectJ around-closure whose run ignores its parameters and passes the activity, Bundle and join
 * point from state to PosterShareActivity.advisedOnCreate, then returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.poster.ui.PosterShareActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class PosterShareBundleCall extends AroundClosure {

    public PosterShareBundleCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) throws Throwable{
        Object[] state=this.state;
        PosterShareActivity.advisedOnCreate((PosterShareActivity) state[0],(Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
