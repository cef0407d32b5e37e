/*
 * Passes its stored state (wrapper activity, Bundle, join point) to
 * OCSPlayerWrapperActivity.onCreateBody and returns null; the run arguments are ignored.
 */
package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import android.os.Bundle;

import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperActivity;

/**
 * <br/>类说明:调用容器 onCreateBody 的闭包
 */
public class PortActivityBundleTaskChecked extends StatefulTask {

	public PortActivityBundleTaskChecked(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		Object[] context = state;
		// A slot of the wrong type or order throws ClassCastException; Throwables from
		// onCreateBody propagate.
		OCSPlayerWrapperActivity.onCreateBody((OCSPlayerWrapperActivity) (context[0]), (Bundle) (context[1]), (ProceedingJoinPoint) (context[2]));
		return null;
	}

}
