/*
 * Ignores run's own arguments, unpacks the constructor's array as a MyReverseActivity, a Bundle
 * and an AspectJ JoinPoint, and forwards them to the static MyReverseActivity.onCreate.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.module.person.ui.MyReverseActivity;

public class MyReverseBundleCall extends StatefulTask {
   public MyReverseBundleCall(Object[] args) { super(args); }

   @Override
   public Object run(Object[] args) throws Throwable {
      Object[] state = this.state;
      MyReverseActivity.onCreate((MyReverseActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
      return null;
   }
}
