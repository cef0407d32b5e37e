/*
 * Resumes an intercepted GroupDiscussListActivity onCreate call. run takes the arguments captured
 * at construction and forwards them to the activity's static onCreateAdvice.
 */
package app.core;

import com.quavivik.ralnotor.module.message.ui.GroupDiscussListActivity;

import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: replays the woven call with the captured arguments.
public class GroupDiscussListCreateTask extends AroundClosure {

	public GroupDiscussListCreateTask(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		// The slot order is activity, saved bundle, join point, and a different order fails with
		// ClassCastException. The args parameter is ignored.
		GroupDiscussListActivity activity = (GroupDiscussListActivity) this.state[0];
		android.os.Bundle savedInstanceState = (android.os.Bundle) this.state[1];
		org.aspectj.lang.JoinPoint joinPoint = (org.aspectj.lang.JoinPoint) this.state[2];
		GroupDiscussListActivity.onCreateAdvice(activity, savedInstanceState, joinPoint);
		return null;
	}
}
