package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import com.quavivik.ocs.playv5.OCSPlayerActivity;

/**
 * 调用播放页 setContentViewBody 的闭包
 */
public class PlayerActivityStateTask extends StatefulTask {

	public PlayerActivityStateTask(Object[] state) {
		super(state);
	}

	/**
	 * state is {activity, activity, value, ProceedingJoinPoint}. The third slot goes through
	 * ValueConverter.toInt. datas is ignored.
	 */
	@Override
	public Object run(Object[] args) {
		Object[] context = state;
		OCSPlayerActivity.setContentViewBody((OCSPlayerActivity) (context[0]), (OCSPlayerActivity) (context[1]), ValueConverter.toInt(context[2]),
				(ProceedingJoinPoint) (context[3]));
		return null;
	}


}
