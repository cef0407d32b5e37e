/*
 * AspectJ around-closure whose run ignores its parameters and calls
 * PosterMakeGuideActivity.onCreateWithAspect with the activity, Bundle and join point held in
 * state positions 0, 1 and 2, then returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.poster.ui.PosterMakeGuideActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class PosterMakeGuideBundleCall extends AroundClosure {

    public PosterMakeGuideBundleCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) throws Throwable{
        Object[] state=this.state;
        PosterMakeGuideActivity.onCreateWithAspect((PosterMakeGuideActivity) state[0],(Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
