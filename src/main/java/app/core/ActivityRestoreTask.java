/*
 * Runs AbstractActivity.onCreateBody with the activity, saved Bundle and JoinPoint held at indexes
 * 0, 1 and 2 of the StatefulTask state array.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

public class ActivityRestoreTask extends StatefulTask {

  public ActivityRestoreTask(Object[] args) {
    super(args);
  }

  @Override public Object run(Object[] args) {
    Object[] state = this.state;
    AbstractActivity.onCreateBody((AbstractActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
    return null;
  }
}
