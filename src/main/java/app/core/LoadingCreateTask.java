/*
 * Deferred call wrapper. run ignores its argument and replays LoadingActivity.performOnCreate with
 * the activity, the Bundle and the AspectJ JoinPoint held in the inherited state array, in that
 * order.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.LoadingActivity;

public class LoadingCreateTask extends StatefulTask {

    public LoadingCreateTask(Object[] res) {
      super(res);
    }

    @Override
    public Object run(Object[] res) throws Throwable {
        Object[] state=this.state;
      LoadingActivity.performOnCreate((LoadingActivity)state[0],(Bundle)state[1],(JoinPoint)state[2]);
      return null;
    }
}
