/*
 * Resumes an intercepted AddMemberActivity layout call. The constructor stores the captured
 * arguments as state, and run unpacks them and passes them to the static setContentViewAdvice,
 * returning null.
 */
package app.core;

import com.quavivik.ralnotor.module.message.ui.AddMemberActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class AddMemberResultTask extends AroundClosure {

	public AddMemberResultTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		AddMemberActivity activity = (AddMemberActivity) this.state[0];
		AddMemberActivity target = (AddMemberActivity) this.state[1];
		// Slot 2 holds the layout id boxed as an object, and Conversions.intValue turns it back
		// into an int. The args passed to run are not used.
		int layoutResID = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[3];
		AddMemberActivity.setContentViewAdvice(activity, target, layoutResID, joinPoint);
		return null;
	}
}
