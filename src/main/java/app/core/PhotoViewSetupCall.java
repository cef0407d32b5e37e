package app.core;

import com.quavivik.ralnotor.core.activity.PhotoViewActivity;

public class PhotoViewSetupCall extends StatefulTask {

    public PhotoViewSetupCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Expects state as [PhotoViewActivity, PhotoViewActivity, convertible value,
        // SuccessCallback]. args are ignored.
        PhotoViewActivity.setContentViewAdvice((PhotoViewActivity)state[0], (PhotoViewActivity)state[1], ValueConverter.convert(state[2]), ((SuccessCallback)state[3]));
        return null;
    }
}
