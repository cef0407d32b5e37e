/*
 * An AspectJ around-closure that calls CourseLookbackActivity.onCreateBody with the captured
 * activity, Bundle and JoinPoint, lets any Throwable propagate, and returns null.
 */
package app.core;

import org.aspectj.runtime.internal.AroundClosure;

public class CourseLookbackActivityTask extends AroundClosure {

	public CourseLookbackActivityTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		Object[] closureState = this.state;
		com.quavivik.ralnotor.activity.CourseLookbackActivity
				.onCreateBody(
						(com.quavivik.ralnotor.activity.CourseLookbackActivity) closureState[0],
						(android.os.Bundle) closureState[1],
						(org.aspectj.lang.JoinPoint) closureState[2]);
		return null;
	}

}
