/*
 * AspectJ around-closure that, when run, calls WXEntryActivity.handleCreate with the activity,
 * Bundle and join point held in its state array, then returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.wxapi.WXEntryActivity;

import org.aspectj.runtime.internal.AroundClosure;

public class WxEntryTask extends AroundClosure {

    public WxEntryTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state has to hold the activity, the Bundle and the join point in that order, or the
        // casts throw ClassCastException.
        WXEntryActivity.handleCreate((WXEntryActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
