/*
 * Resumes an intercepted AppMaintainActivity onCreate call. run reads the arguments captured at
 * construction and forwards them to the static onCreateAspect.
 */
package app.core;

import com.quavivik.ralnotor.module.main.ui.AppMaintainActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class AppMaintainCreateTask extends AroundClosure {

	public AppMaintainCreateTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		// The slots are read in the order activity, saved bundle, join point. The run parameter is
		// not consulted.
		AppMaintainActivity activity = (AppMaintainActivity) this.state[0];
		android.os.Bundle savedInstanceState = (android.os.Bundle) this.state[1];
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[2];
		AppMaintainActivity.onCreateAspect(activity, savedInstanceState, joinPoint);
		return null;
	}
}
