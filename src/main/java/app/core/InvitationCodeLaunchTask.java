/*
 * Forwards state to InvitationCodeActivity's onCreate advice: slot 0 is the activity, slot 1 the
 * Bundle and slot 2 the join point; run's arguments are not read.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.invitecode.ui.InvitationCodeActivity;

public class InvitationCodeLaunchTask extends StatefulTask {

  @Override
  public Object run(Object[] arguments) throws Throwable {
    InvitationCodeActivity.onCreateAdvice((InvitationCodeActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
    return null;
  }

  public InvitationCodeLaunchTask(Object[] state) {
    super(state);
  }
}
