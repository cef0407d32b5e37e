package app.core;

import android.view.MotionEvent;

import com.quavivik.ralnotor.core.activity.PhotoViewActivity;

public class PhotoViewTouchCall extends StatefulTask {

    public PhotoViewTouchCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Expects state as [PhotoViewActivity, MotionEvent, SuccessCallback]. The advice result
        // passes through ValueConverter.
        return ValueConverter.convert(PhotoViewActivity.dispatchTouchEventAdvice((PhotoViewActivity)state[0], (MotionEvent)state[1], ((SuccessCallback)state[2])));
    }
}
