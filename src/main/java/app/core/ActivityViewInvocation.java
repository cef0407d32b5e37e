package app.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import android.view.View;

import com.quavivik.lamar.core.AbstractLamarActivity;


/**
 * The state order must match the casts: activity, activity, view, JoinPoint. The argument to run is
 * ignored.
 */
public class ActivityViewInvocation extends AroundClosure {
	public ActivityViewInvocation(Object[] state) {
		super(state);
	}

	// 以保存的参数执行被织入的方法体
	@Override
	public Object run(Object[] args) {
		AbstractLamarActivity.invokeWithView((AbstractLamarActivity) this.state[0],
				(AbstractLamarActivity) this.state[1], (View) this.state[2], (JoinPoint) this.state[3]);
		return null;
	}
}
