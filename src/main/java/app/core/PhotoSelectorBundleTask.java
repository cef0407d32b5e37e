package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity;

import org.aspectj.lang.JoinPoint;

public class PhotoSelectorBundleTask extends StatefulTask
{
    public PhotoSelectorBundleTask(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // state holds the activity, the saved Bundle and the JoinPoint, in the order
        // onCreatePointcut takes them.
        Object[] state = this.state;
        PhotoSelectorActivity.onCreatePointcut((PhotoSelectorActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
