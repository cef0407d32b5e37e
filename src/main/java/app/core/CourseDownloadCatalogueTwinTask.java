package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.course.ui.CourseDownloadCatalogueActivity;


/**
 * state[0] and state[1] are both cast to the activity. state[2] goes through hiz.ˋ, and state[3]
 * must be an JoinPoint.
 */
public class CourseDownloadCatalogueTwinTask extends AroundClosure {
    public CourseDownloadCatalogueTwinTask(Object[] values) {
        super(values);
    }

    @Override
    public Object run (Object[] objects){
        Object[] state = this.state;
        com.quavivik.ralnotor.course.ui.CourseDownloadCatalogueActivity.setContentViewAdvice((CourseDownloadCatalogueActivity) state[0], (CourseDownloadCatalogueActivity) state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]); return null;
    }
}
