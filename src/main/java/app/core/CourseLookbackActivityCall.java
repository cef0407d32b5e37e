/*
 * Holds a captured argument array as a task whose run forwards it to
 * CourseLookbackActivity.setContentViewBody and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.activity.CourseLookbackActivity;

public class CourseLookbackActivityCall extends StatefulTask {

    public CourseLookbackActivityCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; state must hold two activity references, a value for ValueConverter.convert
     * and a JoinPoint, in that order, or a cast throws.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CourseLookbackActivity.setContentViewBody((CourseLookbackActivity)state[0], (CourseLookbackActivity)state[1], ValueConverter.convert(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
