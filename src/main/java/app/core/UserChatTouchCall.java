/*
 * Ignores run's arguments, passes the stored UserChatActivity, MotionEvent and JoinPoint to static
 * UserChatActivity.onTouchDownAdvice, and returns its result wrapped by ValueConverter.toValue.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.view.MotionEvent;

import com.quavivik.ralnotor.module.message.ui.UserChatActivity;

public class UserChatTouchCall extends StatefulTask {
   public UserChatTouchCall(Object[] args) { super(args); }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      return ValueConverter.toValue(UserChatActivity.onTouchDownAdvice((UserChatActivity) state[0], (MotionEvent) state[1], (JoinPoint) state[2]));
   }
}
