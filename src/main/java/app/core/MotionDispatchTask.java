package app.core;

import org.aspectj.lang.JoinPoint;

import android.view.MotionEvent;

import com.quavivik.ralnotor.uikit.AbstractActivity;

public class MotionDispatchTask extends StatefulTask {

  public MotionDispatchTask(Object[] args) {
    super(args);
  }

  /**
   * The args parameter is ignored. State order is activity, MotionEvent, JoinPoint.
   */
  @Override public Object run(Object[] args) {
    Object[] st = this.state;
    return ValueConverter.convert(AbstractActivity.dispatchTouchEventBody((AbstractActivity) st[0], (MotionEvent) st[1], (JoinPoint) st[2]));
  }
}
