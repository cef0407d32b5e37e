/*
 * An AspectJ around-closure whose run passes its captured state to
 * RatingWrapperActivity.onCreateBody and returns null. The state order is the activity, its
 * Bundle, then the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.evaluate.ui.RatingWrapperActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class RatingWrapperTask extends AroundClosure {
    public RatingWrapperTask(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] params) {
        RatingWrapperActivity.onCreateBody((RatingWrapperActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
