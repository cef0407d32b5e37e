package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.core.base.SlideActivity;

public class SlideActivityBundleCall extends ActivityAction {

    public SlideActivityBundleCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Expects state as [SlideActivity, Bundle, ResultCallback2]. Any other layout throws
        // ClassCastException.
        SlideActivity.onCreateBody((SlideActivity)state[0], (Bundle)state[1], ((ResultCallback2)state[2]));
        return null;
    }
}
