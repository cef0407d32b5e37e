/*
 * Resumes an intercepted StudyActivity onCreate call by forwarding the captured state to the
 * activity's static onCreateAdvice.
 */
package app.core;

import com.quavivik.ralnotor.module.message.ui.StudyActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class StudyCreateTask extends AroundClosure {

	public StudyCreateTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		// The slot order is activity, saved bundle, join point. The run parameter is ignored, and
		// only the stored state is used.
		StudyActivity activity = (StudyActivity) this.state[0];
		android.os.Bundle savedInstanceState = (android.os.Bundle) this.state[1];
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[2];
		StudyActivity.onCreateAdvice(activity, savedInstanceState, joinPoint);
		return null;
	}
}
