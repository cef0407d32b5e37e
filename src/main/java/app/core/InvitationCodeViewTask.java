/*
 * Forwards state to InvitationCodeActivity's setContentView advice: slots 0 and 1 are cast to the
 * activity, slot 2 is made an int by ValueConverter, and slot 3 is the join point.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.invitecode.ui.InvitationCodeActivity;

public class InvitationCodeViewTask extends StatefulTask {

  @Override
  public Object run(Object[] arguments) {
    InvitationCodeActivity.setContentViewAdvice((InvitationCodeActivity) state[0], (InvitationCodeActivity) state[1], ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
    return null;
  }

  public InvitationCodeViewTask(Object[] state) {
    super(state);
  }
}
