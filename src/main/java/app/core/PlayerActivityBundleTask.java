package app.core;

import org.aspectj.lang.ProceedingJoinPoint;

import android.os.Bundle;

import com.quavivik.ocs.playv5.OCSPlayerActivity;

/**
 * 调用播放页 onCreateBody 的闭包
 */
public class PlayerActivityBundleTask extends StatefulTask {

	public PlayerActivityBundleTask(Object[] state) {
		super(state);
	}

	/**
	 * state must be {player activity, Bundle, ProceedingJoinPoint} in that order. datas is ignored.
	 */
	@Override
	public Object run(Object[] args) throws Throwable {
		Object[] context = state;
		OCSPlayerActivity.onCreateBody((OCSPlayerActivity) (context[0]), (Bundle) (context[1]), (ProceedingJoinPoint) (context[2]));
		return null;
	}

}
