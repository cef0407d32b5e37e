/*
 * Calls MySubscribeActivity.setContentViewAdvice with the stored state array and ignores the args
 * passed to run.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.Conversions;

import com.quavivik.ralnotor.content.ui.MySubscribeActivity;

public class MySubscribeInvoker extends StatefulTask {
    public MySubscribeInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // Indices 0 and 1 must hold MySubscribeActivity instances, index 2 a boxed int for
        // Conversions.intValue, and index 3 the JoinPoint.
        MySubscribeActivity.setContentViewAdvice((MySubscribeActivity) this.state[0], (MySubscribeActivity) this.state[1], Conversions.intValue(this.state[2]), (JoinPoint) this.state[3]);
        return null;
    }
}
