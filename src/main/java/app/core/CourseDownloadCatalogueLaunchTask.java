package app.core;

import android.os.Bundle;

import com.quavivik.ralnotor.course.ui.CourseDownloadCatalogueActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * state[0] to state[2] must be the CourseDownloadCatalogueActivity, the Bundle and the hgx value
 * in that order, or the casts throw.
 */
public class CourseDownloadCatalogueLaunchTask extends hiv {
    public CourseDownloadCatalogueLaunchTask(Object[] values) {
        super(values);
    }

    @Override
    public Object run (Object[] objects) throws Throwable{
        Object[] state = this.state;
        com.quavivik.ralnotor.course.ui.CourseDownloadCatalogueActivity.onCreateAdvice((CourseDownloadCatalogueActivity)state[0], (Bundle)state[1], (hgx)state[2]); return null;
    }
}
