/*
 * An AspectJ around-closure that calls DownLoadPathActivity.setContentViewBody with two captured
 * activity references, an int unboxed by Conversions.intValue, and the JoinPoint.
 */
package app.core;

import org.aspectj.runtime.internal.Conversions;

import org.aspectj.runtime.internal.AroundClosure;

public class DownLoadPathActivityTask extends AroundClosure {

	public DownLoadPathActivityTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		// The run parameter is also named state, so this.state is needed to reach the captured
		// array rather than the ignored argument.
		Object[] closureState = this.state;
		com.quavivik.ralnotor.activity.DownLoadPathActivity
				.setContentViewBody(
						(com.quavivik.ralnotor.activity.DownLoadPathActivity) closureState[0],
						(com.quavivik.ralnotor.activity.DownLoadPathActivity) closureState[1],
						Conversions.intValue(closureState[2]),
						(org.aspectj.lang.JoinPoint) closureState[3]);
		return null;
	}

}
