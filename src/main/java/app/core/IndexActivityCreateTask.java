/*
 * Resumes an intercepted IndexActivity onCreate call by handing the stored state to the activity's
 * static onCreateBody.
 */
package app.core;

import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class IndexActivityCreateTask extends AroundClosure {

	public IndexActivityCreateTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		// The slots are read in the order activity, saved bundle, join point. The args given to
		// run are not used.
		IndexActivity activity = (IndexActivity) this.state[0];
		android.os.Bundle savedInstanceState = (android.os.Bundle) this.state[1];
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[2];
		IndexActivity.onCreateBody(activity, savedInstanceState, joinPoint);
		return null;
	}
}
