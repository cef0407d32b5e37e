package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import com.quavivik.ocs.playv5.OCSPlayerImageActivity;

/**
 * 调用图片页 setContentViewBody 的闭包
 */
public class ImageActivityStateTask extends StatefulTask {

	public ImageActivityStateTask(Object[] pams) {
		super(pams);
	}

	/**
	 * state is {image activity, image activity, value, ProceedingJoinPoint}. The third slot goes
	 * through ValueConverter.toInt.
	 */
	@Override
	public Object run(Object[] datas) {
		Object[] context = state;
		OCSPlayerImageActivity.setContentViewBody((OCSPlayerImageActivity) (context[0]), (OCSPlayerImageActivity) (context[1]),
				ValueConverter.toInt(context[2]), (ProceedingJoinPoint) (context[3]));
		return null;
	}


}
