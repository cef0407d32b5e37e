/*
 * Resumes an intercepted AppMaintainActivity layout call. The arguments stored at construction are
 * unpacked in run and passed to the static setContentViewAspect.
 */
package app.core;

import com.quavivik.ralnotor.module.main.ui.AppMaintainActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class AppMaintainResultTask extends AroundClosure {

	public AppMaintainResultTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AppMaintainActivity activity = (AppMaintainActivity) this.state[0];
		AppMaintainActivity target = (AppMaintainActivity) this.state[1];
		// The layout id sits boxed in slot 2, and Conversions.intValue unboxes it. Slots 0 and 1
		// are both cast to the activity type.
		int layoutResID = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[3];
		AppMaintainActivity.setContentViewAspect(activity, target, layoutResID, joinPoint);
		return null;
	}
}
