/*
 * Ignores run's arguments, unpacks stored state as two MyReverseActivity values, an int from
 * ValueConverter.toInt and a JoinPoint, then calls static MyReverseActivity.setContentView.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.person.ui.MyReverseActivity;

public class MyReverseTouchCall extends StatefulTask {
   public MyReverseTouchCall(Object[] args) { super(args); }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      MyReverseActivity.setContentView((MyReverseActivity) state[0], (MyReverseActivity) state[1], ValueConverter.toInt(state[2]), (JoinPoint) state[3]);
      return null;
   }
}
