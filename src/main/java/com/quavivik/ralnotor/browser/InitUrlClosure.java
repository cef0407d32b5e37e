/*
 * Holds the SDK instance, path and join point for getRedirectUrl's URL creation, and when run
 * builds the URL from them through CCBrowserSDK.createUrl.
 */
package com.quavivik.ralnotor.browser;

import org.aspectj.lang.JoinPoint;

import java.net.MalformedURLException;

import app.core.StatefulTask;

public class InitUrlClosure extends StatefulTask {
    public InitUrlClosure(Object[] obj) {
        super(obj);
    }

    @Override
    public Object run(Object[] obj) throws MalformedURLException {
        Object[] state = this.state;
        // State order must match the array built in getRedirectUrl: index 0 SDK, 1 path, 2 join
        // point.
        CCBrowserSDK browserSDK = (CCBrowserSDK) state[0];
        String path = (String) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return CCBrowserSDK.createUrl(browserSDK, path, joinPoint);
    }
}
