/*
 * Resumes an intercepted StudySettingsActivity layout call. The constructor keeps the captured
 * arguments, and run hands them to the static setContentViewAspect.
 */
package app.core;

import com.quavivik.ralnotor.module.message.ui.StudySettingsActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class StudySettingsResultTask extends AroundClosure {

	public StudySettingsResultTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		StudySettingsActivity activity = (StudySettingsActivity) this.state[0];
		StudySettingsActivity target = (StudySettingsActivity) this.state[1];
		// Slot 2 carries the layout id boxed as an object, and Conversions.intValue turns it back
		// into an int. The args given to run are not read.
		int layoutResID = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[3];
		StudySettingsActivity.setContentViewAspect(activity, target, layoutResID, joinPoint);
		return null;
	}
}
