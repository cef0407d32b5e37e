/*
 * An AspectJ around-closure that replays ConfirmOrderActivity.onCreateBody with the captured
 * activity, Bundle and JoinPoint, returning null.
 */
package app.core;

import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmOrderActivityTask extends AroundClosure {

	public ConfirmOrderActivityTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] closureState = this.state;
		com.quavivik.ralnotor.activity.ConfirmOrderActivity
				.onCreateBody(
						(com.quavivik.ralnotor.activity.ConfirmOrderActivity) closureState[0],
						(android.os.Bundle) closureState[1],
						(org.aspectj.lang.JoinPoint) closureState[2]);
		return null;
	}

}
