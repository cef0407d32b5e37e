/*
 * Ignores run's own arguments, unpacks the constructor's array as a UserChatActivity, a Bundle and
 * an AspectJ JoinPoint, and forwards them to the static UserChatActivity.onCreate.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.message.ui.UserChatActivity;

public class UserChatBundleCall extends StatefulTask {
   public UserChatBundleCall(Object[] args) { super(args); }

   @Override
   public Object run(Object[] args) throws Throwable {
      Object[] state = this.state;
      UserChatActivity.onCreate((UserChatActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
      return null;
   }
}
