/*
 * An AspectJ around-closure whose run builds a URL through CdnPrefetchTask.createUrl from the
 * state that CdnPrefetchTask.run packs into it.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import java.net.MalformedURLException;

import org.aspectj.runtime.internal.AroundClosure;

public class UrlConstructorCall extends AroundClosure{

	public UrlConstructorCall(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args)throws MalformedURLException {
		// The state layout is fixed: index 0 is the CdnPrefetchTask, 1 the URL spec string and 2
		// the JoinPoint. The args passed to run are ignored.
		Object[] state = this.state;
		CdnPrefetchTask task = (CdnPrefetchTask) state[0];
		String spec = (String)state[1];
		return CdnPrefetchTask.createUrl(task,spec,(JoinPoint)state[2]);
	}

}
