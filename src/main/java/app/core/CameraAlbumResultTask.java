package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;


/**
 * Closure that runs the woven method body with its captured arguments.
 */
public class CameraAlbumResultTask extends AroundClosure {

    /**
     * The states array is kept as given and read by position in run.
     */
    public CameraAlbumResultTask(Object[] states) {
        super(states);
    }

    /**
     * Reads state in a fixed order: two activity references, a value passed through hiz.ˋ, then an
     * JoinPoint value; a different layout fails the casts.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectCameraOrAlbumBlankActivity.setContentViewInternal((SelectCameraOrAlbumBlankActivity) state[0],
                (SelectCameraOrAlbumBlankActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
