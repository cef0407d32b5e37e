package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import android.os.Bundle;

import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperLandActivity;

/**
 * 调用横屏容器 onCreateAdvice 的闭包
 */
public class LandActivityStateTask extends StatefulTask {

	public LandActivityStateTask(Object[] pams) {
		super(pams);
	}

	/**
	 * state must be {land activity, Bundle, ProceedingJoinPoint}. This calls onCreateAdvice, not
	 * onCreateBody.
	 */
	@Override
	public Object run(Object[] datas) throws Throwable {
		Object[] context = state;
		OCSPlayerWrapperLandActivity.onCreateAdvice((OCSPlayerWrapperLandActivity) (context[0]), (Bundle) (context[1]),
				(ProceedingJoinPoint) (context[2]));
		return null;
	}

}
