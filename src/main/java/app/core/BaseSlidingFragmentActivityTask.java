/*
 * An AspectJ around-closure whose run casts its three captured values to activity, Bundle and
 * JoinPoint and calls BaseSlidingFragmentActivity.onCreateBody, returning null.
 */
package app.core;

import org.aspectj.runtime.internal.AroundClosure;

public class BaseSlidingFragmentActivityTask extends AroundClosure {

	public BaseSlidingFragmentActivityTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] closureState = this.state;
		com.quavivik.ralnotor.activity.BaseSlidingFragmentActivity
				.onCreateBody(
						(com.quavivik.ralnotor.activity.BaseSlidingFragmentActivity) closureState[0],
						(android.os.Bundle) closureState[1],
						(org.aspectj.lang.JoinPoint) closureState[2]);
		return null;
	}

}
