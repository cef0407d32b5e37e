/*
 * An AspectJ around-closure whose run unpacks its captured state as the activity, the saved-state
 * Bundle and the JoinPoint, and calls AboutActivity.onCreateBody with them.
 */
package app.core;

import org.aspectj.runtime.internal.AroundClosure;

public class AboutActivityBundleTask extends AroundClosure {

	public AboutActivityBundleTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] closureState = this.state;
		com.quavivik.ralnotor.activity.AboutActivity.onCreateBody(
				(com.quavivik.ralnotor.activity.AboutActivity) closureState[0],
				(android.os.Bundle) closureState[1],
				(org.aspectj.lang.JoinPoint) closureState[2]);
		// The body method returns nothing, so the closure returns null to proceed().
		return null;
	}

}
