package app.core;

import org.aspectj.lang.JoinPoint;

import android.view.KeyEvent;

import com.quavivik.ralnotor.uikit.AbstractActivity;

public class KeyDispatchTask extends StatefulTask {

  public KeyDispatchTask(Object[] args) {
    super(args);
  }

  /**
   * The args parameter is ignored. State order is activity, converted value, KeyEvent, JoinPoint.
   */
  @Override public Object run(Object[] args) {
    Object[] st = this.state;
    return ValueConverter.convert(AbstractActivity.onKeyDownBody((AbstractActivity) st[0], ValueConverter.convert(st[1]), (KeyEvent) st[2], (JoinPoint) st[3]));
  }
}
