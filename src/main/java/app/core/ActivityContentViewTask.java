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
	public Object run(Object[] args) {
		Object[] closureState = state;
		OCSPlayerWrapperActivity.setContentViewBody((OCSPlayerWrapperActivity) (closureState[0]),
				(OCSPlayerWrapperActivity) (closureState[1]), ValueConverter.toInt(closureState[2]), (JoinPoint) (closureState[3]));
		return null;
	}

}
