package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperActivity;

/**
 * 调用容器 setContentViewBody 的闭包
 */
public class ActivityContentViewTask extends StatefulTask {

	public ActivityContentViewTask(Object[] pams) {
		super(pams);
	}

	/**
	 * state must be {wrapper activity, target activity, layout id, JoinPoint} in that order.
	 */
	@Override
	public Object run(Object[] datas) {
		Object[] context = state;
		OCSPlayerWrapperActivity.setContentViewBody((OCSPlayerWrapperActivity) (context[0]),
				(OCSPlayerWrapperActivity) (context[1]), ValueConverter.toInt(context[2]), (JoinPoint) (context[3]));
		return null;
	}

}
