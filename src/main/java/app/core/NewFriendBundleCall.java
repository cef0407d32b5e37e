/*
 * Ignores run's own arguments, unpacks the constructor's array as a NewFriendActivity, a Bundle
 * and an AspectJ JoinPoint, and forwards them to the static NewFriendActivity.onCreate.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.newfriend.ui.NewFriendActivity;

public class NewFriendBundleCall extends StatefulTask {
   public NewFriendBundleCall(Object[] args) { super(args); }

   @Override
   public Object run(Object[] args) throws Throwable {
      Object[] state = this.state;
      NewFriendActivity.onCreate((NewFriendActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
      return null;
   }
}
