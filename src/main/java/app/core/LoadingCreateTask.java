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
        // state holds, in order, the activity, the saved Bundle and the join point; the casts fail
        // if that order changes.
        Object[] ss=this.state;
      LoadingActivity.performOnCreate((LoadingActivity)ss[0],(Bundle)ss[1],(JoinPoint)ss[2]);
      return null;
    }
}
