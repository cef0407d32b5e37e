/*
 * Runs AbstractActivity.onResumeBody with the activity and JoinPoint held at indexes 0 and 1 of
 * the state array kept by StatefulTask.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.uikit.AbstractActivity;

public class ActivityHookTask extends StatefulTask {

  public ActivityHookTask(Object[] args) {
    super(args);
  }

  @Override public Object run(Object[] args) {
    Object[] state = this.state;
    AbstractActivity.onResumeBody((AbstractActivity) state[0], (JoinPoint) state[1]);
    return null;
  }
}
