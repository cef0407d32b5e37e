/*
 * An AspectJ around-closure that passes its captured activity, Bundle and JoinPoint to
 * AddressBookActivity.onCreateBody, lets any Throwable from that call through, and returns null.
 */
package app.core;

import org.aspectj.runtime.internal.AroundClosure;

public class AddressBookBundleTask extends AroundClosure {

	public AddressBookBundleTask(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) throws Throwable {
		Object[] closureState = this.state;
		com.quavivik.ralnotor.activity.AddressBookActivity
				.onCreateBody(
						(com.quavivik.ralnotor.activity.AddressBookActivity) closureState[0],
						(android.os.Bundle) closureState[1],
						(org.aspectj.lang.JoinPoint) closureState[2]);
		return null;
	}

}
