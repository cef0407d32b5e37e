package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.core.base.SlideActivity;

public class SlideActivityBundleCall extends StatefulTask {

    public SlideActivityBundleCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Expects state as [SlideActivity, Bundle, JoinPoint]. Any other layout throws
        // ClassCastException.
        SlideActivity.onCreateBody((SlideActivity)state[0], (Bundle)state[1], ((JoinPoint) state[2]));
        return null;
    }
}
