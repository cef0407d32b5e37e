package app.core;

import com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity;

import org.aspectj.lang.JoinPoint;

public class PhotoSelectorContentViewTask extends StatefulTask
{
    public PhotoSelectorContentViewTask(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] args) {
        // state holds two PhotoSelectorActivity values, the boxed layout id and the JoinPoint.
        Object[] state = this.state;
        PhotoSelectorActivity.setContentViewPointcut((PhotoSelectorActivity) state[0], (PhotoSelectorActivity) state[1], ValueConverter.unwrap(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
