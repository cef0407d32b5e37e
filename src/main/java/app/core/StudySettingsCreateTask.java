/*
 * Resumes an intercepted StudySettingsActivity onCreate call. run passes the stored arguments to
 * the activity's static onCreateAspect.
 */
package app.core;

import com.quavivik.ralnotor.module.message.ui.StudySettingsActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class StudySettingsCreateTask extends AroundClosure {

	public StudySettingsCreateTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		// The slots must hold activity, saved bundle and join point in that order, or the casts
		// fail. The args passed to run are ignored.
		StudySettingsActivity activity = (StudySettingsActivity) this.state[0];
		android.os.Bundle savedInstanceState = (android.os.Bundle) this.state[1];
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[2];
		StudySettingsActivity.onCreateAspect(activity, savedInstanceState, joinPoint);
		return null;
	}
}
