package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import com.quavivik.ocs.playv5.OCSPlayerDemoActivity;

/**
 * <p>调用 demo 页 setContentViewBody 的闭包</p>
 */
public class DemoActivityStateTask extends StatefulTask {

    public DemoActivityStateTask(Object[] pams) {
        super(pams);
    }

    /**
     * state is {demo activity, demo activity, value, ProceedingJoinPoint}. The third slot goes through
     * ValueConverter.toInt. datas is ignored.
     */
    @Override
    public Object run(Object[] datas) {
        Object[] context = state;
        OCSPlayerDemoActivity.setContentViewBody((OCSPlayerDemoActivity) (context[0]), (OCSPlayerDemoActivity) (context[1]), ValueConverter.toInt(context[2]),
                (ProceedingJoinPoint) (context[3]));
        return null;
    }

}
