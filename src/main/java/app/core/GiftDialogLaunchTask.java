/*
 * Runs ContentGiftDialogActivity's onCreate advice from state: slot 0 is the activity, slot 1 its
 * Bundle and slot 2 the join point; run's arguments are not read.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.discover.ui.ContentGiftDialogActivity;

public class GiftDialogLaunchTask extends StatefulTask {

  @Override
  public Object run(Object[] arguments) throws Throwable {
    ContentGiftDialogActivity.onCreateAdvice((ContentGiftDialogActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
    return null;
  }

  public GiftDialogLaunchTask(Object[] state) {
    super(state);
  }
}
