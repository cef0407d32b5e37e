package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.core.activity.PhotoViewActivity;

public class PhotoViewBundleCall extends StatefulTask {

    public PhotoViewBundleCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        // Expects state as [PhotoViewActivity, Bundle, SuccessCallback]. Any other layout throws
        // ClassCastException.
        PhotoViewActivity.onCreateAdvice((PhotoViewActivity)state[0], (Bundle)state[1], ((SuccessCallback)state[2]));
        return null;
    }
}
