package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.ralnotor.course.ui.CourseDetailActivity;


/**
 * state[0], state[1] and state[2] must hold the CourseDetailActivity, the Bundle and the JoinPoint value
 * in that order, or the casts throw.
 */
public class CourseDetailLaunchTask extends AroundClosure {
    public CourseDetailLaunchTask(Object[] values) {
        super(values);
    }

    @Override
    public Object run (Object[] objects) throws Throwable{
        Object[] state = this.state;
        com.quavivik.ralnotor.course.ui.CourseDetailActivity.onCreateAdvice((CourseDetailActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]); return null;
    }
}
