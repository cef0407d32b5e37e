package app.core;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.weike.WeikeBaseActivity;

import org.aspectj.runtime.internal.AroundClosure;

/** The AspectJ closure of WeikeBaseActivity.onCreate: runs its woven body. */
public class WeikeInitTask extends AroundClosure {

    public WeikeInitTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) throws Throwable {
        Object[] state = this.state;
        WeikeBaseActivity.onCreateBody((WeikeBaseActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
