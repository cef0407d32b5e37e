/*
 * Resumes an intercepted AppEvaluationActivity onCreate call by replaying the stored state into
 * the activity's static onCreateAspect.
 */
package app.core;

import com.quavivik.ralnotor.module.main.ui.AppEvaluationActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class AppEvaluationCreateTask extends AroundClosure {

	public AppEvaluationCreateTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		// The slot order is activity, saved bundle, join point, and a mismatch fails with
		// ClassCastException. The args given to run are ignored.
		AppEvaluationActivity activity = (AppEvaluationActivity) this.state[0];
		android.os.Bundle savedInstanceState = (android.os.Bundle) this.state[1];
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[2];
		AppEvaluationActivity.onCreateAspect(activity, savedInstanceState, joinPoint);
		return null;
	}
}
