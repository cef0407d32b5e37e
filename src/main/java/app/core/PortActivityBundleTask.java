package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import android.os.Bundle;

import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperPortActivity;

/**
 * <br/>类说明:调用竖屏容器 onCreateBody 的闭包
 */
public class PortActivityBundleTask extends StatefulTask {

	public PortActivityBundleTask(Object[] state) {
		super(state);
	}

	/**
	 * state must be {port activity, Bundle, ProceedingJoinPoint} in that order. datas is ignored.
	 */
	@Override
	public Object run(Object[] args) {
		Object[] context = state;
		OCSPlayerWrapperPortActivity
				.onCreateBody((OCSPlayerWrapperPortActivity) (context[0]), (Bundle) (context[1]), (ProceedingJoinPoint) (context[2]));
		return null;
	}

}
