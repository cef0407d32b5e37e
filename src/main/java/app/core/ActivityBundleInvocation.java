package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.os.Bundle;

import com.quavivik.lamar.core.AbstractLamarActivity;


/**
 * The state order must match the casts: activity, Bundle, JoinPoint. The argument to run is ignored.
 */
public class ActivityBundleInvocation extends AroundClosure {
	public ActivityBundleInvocation(Object[] state) {
		super(state);
	}

	// 以保存的参数执行被织入的方法体
	@Override
	public Object run(Object[] args) throws Throwable {
		AbstractLamarActivity.invokeWithBundle((AbstractLamarActivity) this.state[0],
				(Bundle) this.state[1], (JoinPoint) this.state[2]);
		return null;
	}
}
