/*
 * Runs AbstractActivity.onKeyDownBody with the activity, state[1], KeyEvent and JoinPoint from the
 * held state array, passing state[1] and the returned value through ValueConverter.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.view.KeyEvent;

import com.quavivik.ralnotor.uikit.AbstractActivity;

public class KeyDispatchTask extends StatefulTask {

  public KeyDispatchTask(Object[] args) {
    super(args);
  }

  @Override public Object run(Object[] args) {
    Object[] state = this.state;
    return ValueConverter.convert(AbstractActivity.onKeyDownBody((AbstractActivity) state[0], ValueConverter.convert(state[1]), (KeyEvent) state[2], (JoinPoint) state[3]));
  }
}
