/*
 * Resumes an intercepted StudyActivity layout call. The captured arguments are unpacked from state
 * and passed to the static setContentViewAdvice.
 */
package app.core;

import com.quavivik.ralnotor.module.message.ui.StudyActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class StudyResultTask extends AroundClosure {

	public StudyResultTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		StudyActivity activity = (StudyActivity) this.state[0];
		StudyActivity target = (StudyActivity) this.state[1];
		// The layout id is stored boxed in slot 2, and Conversions.intValue unboxes it back to an
		// int.
		int layoutResID = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[3];
		StudyActivity.setContentViewAdvice(activity, target, layoutResID, joinPoint);
		return null;
	}
}
