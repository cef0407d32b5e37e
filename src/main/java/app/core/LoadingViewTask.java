/*
 * Deferred call wrapper. run ignores its argument and calls LoadingActivity.setContentViewAdvice
 * with state[0] and state[1] as activities, state[2] converted by ValueConverter.convert, and
 * state[3] as the JoinPoint.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.LoadingActivity;

public class LoadingViewTask extends StatefulTask {

    public LoadingViewTask(Object[] res) {
      super(res);
    }

    @Override
    public Object run(Object[] res) {
        Object[] state=this.state;
      LoadingActivity.setContentViewAdvice((LoadingActivity)state[0],(LoadingActivity)state[1],ValueConverter.convert(state[2]),(JoinPoint)state[3]);
      return null;
    }
}
