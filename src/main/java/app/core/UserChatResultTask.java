/*
 * Resumes an intercepted UserChatActivity layout call. The arguments stored at construction are
 * unpacked in run and passed to the static invokeSetContentView.
 */
package app.core;

import com.quavivik.ralnotor.module.message.ui.UserChatActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class UserChatResultTask extends AroundClosure {

	public UserChatResultTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		UserChatActivity activity = (UserChatActivity) this.state[0];
		UserChatActivity target = (UserChatActivity) this.state[1];
		// The layout id sits boxed in slot 2 and is unboxed with Conversions.intValue. Slots 0 and
		// 1 are both cast to the activity type.
		int layoutResID = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[3];
		UserChatActivity.invokeSetContentView(activity, target, layoutResID, joinPoint);
		return null;
	}
}
