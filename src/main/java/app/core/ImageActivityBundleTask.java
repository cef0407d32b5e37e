package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import android.os.Bundle;

import com.quavivik.ocs.playv5.OCSPlayerImageActivity;

/**
 * 调用图片页 onCreateBody 的闭包
 */
public class ImageActivityBundleTask extends StatefulTask {

	public ImageActivityBundleTask(Object[] pams) {
		super(pams);
	}

	/**
	 * state must be {image activity, Bundle, ProceedingJoinPoint} in that order. datas is ignored.
	 */
	@Override
	public Object run(Object[] datas) throws Throwable {
		Object[] context = state;
		OCSPlayerImageActivity.onCreateBody((OCSPlayerImageActivity) (context[0]), (Bundle) (context[1]), (ProceedingJoinPoint) (context[2]));
		return null;
	}

}
