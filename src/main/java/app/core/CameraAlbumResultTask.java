package app.core;

import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * Closure that runs the woven method body with its captured arguments.
 */
public class CameraAlbumResultTask extends hiv {

    /**
     * The states array is kept as given and read by position in run.
     */
    public CameraAlbumResultTask(Object[] states) {
        super(states);
    }

    /**
     * Reads state in a fixed order: two activity references, a value passed through hiz.ˋ, then an
     * hgx value; a different layout fails the casts.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCameraOrAlbumBlankActivity.setContentViewInternal((SelectCameraOrAlbumBlankActivity) state[0],
                (SelectCameraOrAlbumBlankActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
