package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.LoadingActivity;

public class LoadingStartTask extends StatefulTask {

    public LoadingStartTask(Object[] res) {
      super(res);
    }

    @Override
    public Object run(Object[] res) {
        Object[] ss=this.state;
      // Slots 0 and 1 hold activities, slot 2 goes through ValueConverter, and slot 3 is the join
      // point; the casts depend on this order.
      LoadingActivity.setContentViewAdvice((LoadingActivity)ss[0],(LoadingActivity)ss[1],ValueConverter.convert(ss[2]),(JoinPoint)ss[3]);
      return null;
    }
}
