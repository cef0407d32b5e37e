package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;


/**
 * Closure that runs the woven method body with its captured arguments.
 */
public class CameraAlbumCreateTask extends AroundClosure {

    /**
     * The states array is kept as given.
     */
    public CameraAlbumCreateTask(Object[] states) {
        super(states);
    }

    /**
     * state holds the activity, the saved Bundle and an JoinPoint value, in that order. Always returns
     * null.
     */
    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        SelectCameraOrAlbumBlankActivity.onCreateInternal((SelectCameraOrAlbumBlankActivity) state[0], (Bundle) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
