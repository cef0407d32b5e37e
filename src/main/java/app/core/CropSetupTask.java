package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.photoselector.ui.CropImageActivity;

public class CropSetupTask extends StatefulTask
{
    public CropSetupTask(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] ps) throws Throwable {
        // state holds the activity, the saved Bundle and the JoinPoint, in the order
        // onCreatePointcut takes them. The ps argument is ignored.
        Object[] state = this.state;
        CropImageActivity.onCreatePointcut((CropImageActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
