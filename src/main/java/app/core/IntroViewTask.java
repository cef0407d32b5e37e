/*
 * Forwards state to IntroActivityV3's setContentView advice: slots 0 and 1 are cast to the
 * activity, slot 2 is made an int by ValueConverter, and slot 3 is the join point.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.introandinterestgudie.ui.IntroActivityV3;

public class IntroViewTask extends StatefulTask {

  @Override
  public Object run(Object[] arguments) {
    IntroActivityV3.setContentViewAdvice((IntroActivityV3) state[0], (IntroActivityV3) state[1], ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
    return null;
  }

  public IntroViewTask(Object[] state) {
    super(state);
  }
}
