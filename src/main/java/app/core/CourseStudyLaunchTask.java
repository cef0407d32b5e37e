package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.course.ui.CourseStudyActivity;


/**
 * state[0] to state[2] must be the CourseStudyActivity, the Bundle and the JoinPoint value in that
 * order, or the casts throw.
 */
public class CourseStudyLaunchTask extends AroundClosure {
    public CourseStudyLaunchTask(Object[] values) {
        super(values);
    }

    @Override
    public Object run (Object[] objects) throws Throwable{
        Object[] state = this.state;
        com.quavivik.ralnotor.course.ui.CourseStudyActivity.onCreateAdvice((CourseStudyActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]); return null;
    }
}
