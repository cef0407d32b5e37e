package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import android.os.Bundle;

import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperLandActivity;

/**
 * <br/>类说明:调用横屏容器 onCreateBody 的闭包
 */
public class LandActivityBundleTask extends StatefulTask {

	public LandActivityBundleTask(Object[] pams) {
		super(pams);
	}

	/**
	 * state must be {land activity, Bundle, ProceedingJoinPoint} in that order. datas is ignored.
	 */
	@Override
	public Object run(Object[] datas) {
		Object[] context = state;
		OCSPlayerWrapperLandActivity.onCreateBody((OCSPlayerWrapperLandActivity) (context[0]), (Bundle) (context[1]), (ProceedingJoinPoint) (context[2]));
		return null;
	}

}
