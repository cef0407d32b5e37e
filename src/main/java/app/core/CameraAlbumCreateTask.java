package app.core;

import android.os.Bundle;

import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * Closure that runs the woven method body with its captured arguments.
 */
public class CameraAlbumCreateTask extends hiv {

    /**
     * The states array is kept as given.
     */
    public CameraAlbumCreateTask(Object[] states) {
        super(states);
    }

    /**
     * state holds the activity, the saved Bundle and an hgx value, in that order. Always returns
     * null.
     */
    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        SelectCameraOrAlbumBlankActivity.onCreateInternal((SelectCameraOrAlbumBlankActivity) state[0], (Bundle) state[1],
                (hgx) state[2]);
        return null;
    }
}
