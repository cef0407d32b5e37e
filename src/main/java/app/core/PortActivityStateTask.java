package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperActivity;

/**
 * 调用容器 onDestroyBody 的闭包
 */
public class PortActivityStateTask extends StatefulTask {

	public PortActivityStateTask(Object[] state) {
		super(state);
	}

	/**
	 * state must be {wrapper activity, ProceedingJoinPoint} in that order. datas is ignored.
	 */
	@Override
	public Object run(Object[] args) {
		Object[] context = state;
		OCSPlayerWrapperActivity.onDestroyBody((OCSPlayerWrapperActivity) (context[0]), (ProceedingJoinPoint) (context[1]));
		return null;
	}

}
