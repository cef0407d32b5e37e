/*
 * Closure passed to the `AspectManager` around advice: when run, it unpacks the state array built
 * in `HJWebBrowserSDK.loadUrl` and calls `performLoadUrl`.
 */
package com.quavivik.browser;

import org.aspectj.lang.JoinPoint;

import android.webkit.WebView;

import app.core.StatefulTask;

/**
* 加载url切面类
*/
public class LoadUrlClosure extends StatefulTask {
	public LoadUrlClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		Object[] objects = this.state;
		HJWebBrowserSDK.performLoadUrl((HJWebBrowserSDK) objects[0], (WebView) objects[1], (String) objects[2],
				(JoinPoint) objects[3]);
		return null;
	}
}
