package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.photoselector.ui.CropImageActivity;

public class CropFinishTask extends StatefulTask
{
    public CropFinishTask(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] ps) {
        // state holds two CropImageActivity values, a wrapped value for ValueConverter.unwrap, and
        // the JoinPoint. The ps argument is ignored.
        Object[] state = this.state;
        CropImageActivity.setContentViewPointcut((CropImageActivity) state[0], (CropImageActivity) state[1], ValueConverter.unwrap(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
