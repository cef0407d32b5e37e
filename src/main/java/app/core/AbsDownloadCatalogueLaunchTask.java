package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.course.ui.AbsDownloadCatalogueActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * state[0] to state[2] must be the AbsDownloadCatalogueActivity, the Bundle and the hgx value in
 * that order, or the casts throw.
 */
public class AbsDownloadCatalogueLaunchTask extends hiv {
    public AbsDownloadCatalogueLaunchTask(Object[] values) {
        super(values);
    }

    @Override
    public Object run (Object[] objects){
        Object[] state = this.state;
        com.quavivik.ralnotor.course.ui.AbsDownloadCatalogueActivity.onCreateBody((AbsDownloadCatalogueActivity) state[0], (Bundle)state[1], (hgx)state[2]); return null;
    }
}
