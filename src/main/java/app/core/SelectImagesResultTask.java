package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.imageselector.SelectImagesActivity;


/**
 * Closure that runs the woven method body with its captured arguments.
 */
public class SelectImagesResultTask extends AroundClosure  {

    /**
     * The states array is kept as given.
     */
    public SelectImagesResultTask(Object[] states) {
        super(states);
    }

    /**
     * Same layout as the camera task: two activities, a value through hiz.ˋ, then JoinPoint. Always
     * returns null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectImagesActivity.setContentViewInternal((SelectImagesActivity) state[0],
                (SelectImagesActivity) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
