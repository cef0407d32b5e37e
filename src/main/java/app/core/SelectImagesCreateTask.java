package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.imageselector.SelectImagesActivity;


/**
 * Closure that runs the woven method body with its captured arguments.
 */
public class SelectImagesCreateTask extends AroundClosure {

    /**
     * The states array is kept as given.
     */
    public SelectImagesCreateTask(Object[] states) {
        super(states);
    }

    /**
     * state holds the activity, the saved Bundle and an JoinPoint value, in that order; casts fail
     * otherwise.
     */
    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        SelectImagesActivity.onCreateInternal((SelectImagesActivity) state[0],
                (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
