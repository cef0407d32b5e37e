/*
 * Ignores run's arguments, unpacks stored state as two NewFriendActivity values, an int from
 * ValueConverter.toInt and a JoinPoint, then calls static NewFriendActivity.setContentViewAspect.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.newfriend.ui.NewFriendActivity;

public class NewFriendTouchCall extends StatefulTask {
   public NewFriendTouchCall(Object[] args) { super(args); }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      NewFriendActivity.setContentViewAspect((NewFriendActivity) state[0], (NewFriendActivity) state[1], ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
      return null;
   }
}
