package app.core;

import android.os.Bundle;

import com.quavivik.lamar.core.AbstractLamarActivity;

import app.core.hgx;
import app.core.hiv;

/**
 * The state order must match the casts: activity, Bundle, hgx. The argument to run is ignored.
 */
public class ActivityBundleInvocation extends hiv {
	public ActivityBundleInvocation(Object[] state) {
		super(state);
	}

	// 以保存的参数执行被织入的方法体
	@Override
	public Object run(Object[] state) throws Throwable {
		AbstractLamarActivity.invokeWithBundle((AbstractLamarActivity) this.state[0],
				(Bundle) this.state[1], (hgx) this.state[2]);
		return null;
	}
}
