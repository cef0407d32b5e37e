/*
 * Resumes an intercepted GroupDiscussListActivity layout call. The constructor stores the captured
 * arguments, and run unpacks them and passes them to the static setContentViewAdvice.
 */
package app.core;

import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class GroupDiscussListViewTask extends AroundClosure {

	public GroupDiscussListViewTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		GroupDiscussListActivity activity = (GroupDiscussListActivity) this.state[0];
		GroupDiscussListActivity target = (GroupDiscussListActivity) this.state[1];
		// Slot 2 holds the boxed layout id, which Conversions.intValue turns back into an int.
		// Slots 0 and 1 are both cast to the activity type.
		int layoutResID = org.aspectj.runtime.internal.Conversions.intValue(this.state[2]);
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[3];
		GroupDiscussListActivity.setContentViewAdvice(activity, target, layoutResID, joinPoint);
		return null;
	}
}
