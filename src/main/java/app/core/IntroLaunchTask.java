/*
 * Forwards state to IntroActivityV3's onCreate advice: slot 0 is the activity, slot 1 the Bundle
 * and slot 2 the join point; run's arguments are not read.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.introandinterestgudie.ui.IntroActivityV3;

public class IntroLaunchTask extends StatefulTask {

  @Override
  public Object run(Object[] arguments) throws Throwable {
    IntroActivityV3.onCreateAdvice((IntroActivityV3) state[0], (Bundle) state[1], (JoinPoint) state[2]);
    return null;
  }

  public IntroLaunchTask(Object[] state) {
    super(state);
  }
}
