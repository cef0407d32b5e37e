package app.core;

import com.quavivik.imageselector.SelectImagesActivity;

import app.core.hgx;
import app.core.hiv;
import app.core.hiz;

/**
 * Closure that runs the woven method body with its captured arguments.
 */
public class SelectImagesResultTask extends hiv  {

    /**
     * The states array is kept as given.
     */
    public SelectImagesResultTask(Object[] states) {
        super(states);
    }

    /**
     * Same layout as the camera task: two activities, a value through hiz.ˋ, then hgx. Always
     * returns null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectImagesActivity.setContentViewInternal((SelectImagesActivity) state[0],
                (SelectImagesActivity) state[1], hiz.ˋ(state[2]), (hgx) state[3]);
        return null;
    }
}
