package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import android.os.Bundle;

import com.quavivik.ocs.playv5.OCSPlayerDemoActivity;

/**
 * <p>调用 demo 页 onCreateBody 的闭包</p>
 */
public class DemoActivityBundleTask extends StatefulTask {

    public DemoActivityBundleTask(Object[] pams) {
        super(pams);
    }

    /**
     * state must be {demo activity, Bundle, ProceedingJoinPoint} in that order. datas is ignored, and
     * Throwables propagate.
     */
    @Override
    public Object run(Object[] datas) throws Throwable {
        Object[] context = state;
        OCSPlayerDemoActivity.onCreateBody((OCSPlayerDemoActivity) (context[0]), (Bundle) (context[1]), (ProceedingJoinPoint) (context[2]));
        return null;
    }


}
