/*
 * An AspectJ around-closure whose run hands its captured state to
 * AboutActivity.setContentViewBody: two activity references at indices 0 and 1, a boxed int that
 * Conversions.intValue unboxes, then the JoinPoint.
 */
package app.core;

import org.aspectj.runtime.internal.Conversions;

import org.aspectj.runtime.internal.AroundClosure;

public class AboutActivityTask extends AroundClosure {

	public AboutActivityTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		// The args passed to run are ignored; everything comes from the state array captured at
		// construction.
		Object[] closureState = this.state;
		com.quavivik.ralnotor.activity.AboutActivity.setContentViewBody(
				(com.quavivik.ralnotor.activity.AboutActivity) closureState[0],
				(com.quavivik.ralnotor.activity.AboutActivity) closureState[1],
				Conversions.intValue(closureState[2]),
				(org.aspectj.lang.JoinPoint) closureState[3]);
		return null;
	}

}
