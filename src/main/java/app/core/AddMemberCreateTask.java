/*
 * Resumes an intercepted AddMemberActivity onCreate call. The around advice builds this closure
 * from the captured arguments, and run passes them from state to the activity's static
 * onCreateAdvice.
 */
package app.core;

import com.quavivik.ralnotor.module.message.ui.AddMemberActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class AddMemberCreateTask extends AroundClosure {

	public AddMemberCreateTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		// The slots must be in the order activity, saved bundle, join point. The args handed to
		// run are ignored, and only the constructor's state array is read.
		AddMemberActivity activity = (AddMemberActivity) this.state[0];
		android.os.Bundle savedInstanceState = (android.os.Bundle) this.state[1];
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[2];
		AddMemberActivity.onCreateAdvice(activity, savedInstanceState, joinPoint);
		return null;
	}
}
