package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.course.ui.AbsDownloadCatalogueActivity;


/**
 * state[0] to state[2] must be the AbsDownloadCatalogueActivity, the Bundle and the JoinPoint value in
 * that order, or the casts throw.
 */
public class AbsDownloadCatalogueLaunchTask extends AroundClosure {
    public AbsDownloadCatalogueLaunchTask(Object[] values) {
        super(values);
    }

    @Override
    public Object run (Object[] objects){
        Object[] state = this.state;
        com.quavivik.ralnotor.course.ui.AbsDownloadCatalogueActivity.onCreateBody((AbsDownloadCatalogueActivity) state[0], (Bundle)state[1], (JoinPoint)state[2]); return null;
    }
}
