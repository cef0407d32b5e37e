/*
 * Closure over an activity's onCreate arguments: run casts state slots 0, 1 and 2 to the activity,
 * Bundle and JoinPoint, calls onCreateAroundBody with them, and returns null.
 */
package com.quavivik.browser.view;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import app.core.StatefulTask;

public class HJWebViewActivity$OnCreateClosure extends StatefulTask {
    public HJWebViewActivity$OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)  {
        Object[] state = this.state;
        HJWebViewActivity.onCreateAroundBody((HJWebViewActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
