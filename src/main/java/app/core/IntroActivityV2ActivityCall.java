/*
 * Holds a captured argument array as a task whose run forwards it to
 * IntroActivityV2.setContentViewBody and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.activity.IntroActivityV2;

public class IntroActivityV2ActivityCall extends StatefulTask {

    public IntroActivityV2ActivityCall(Object[] state) {
        super(state);
    }

    /**
     * Ignores args; indexes 0 to 3 must be two activity references, a value for
     * ValueConverter.convert and a JoinPoint.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        IntroActivityV2.setContentViewBody((IntroActivityV2)state[0], (IntroActivityV2)state[1], ValueConverter.convert(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
