/*
 * Resumes an intercepted IndexActivity layout call. It unpacks the captured arguments and passes
 * them to the static setContentViewBody.
 */
package app.core;

import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class IndexActivityViewTask extends AroundClosure {

	public IndexActivityViewTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Unlike the similar closures, slot 0 is taken as the target and slot 1 as the activity,
		// and they are passed in that order.
		IndexActivity target = (IndexActivity) this.state[0];
		IndexActivity activity = (IndexActivity) this.state[1];
		int layoutResID = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[3];
		IndexActivity.setContentViewBody(target, activity, layoutResID, joinPoint);
		return null;
	}
}
