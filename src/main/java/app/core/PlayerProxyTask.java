/*
 * An AspectJ around-closure that unpacks its captured state array and forwards it to the proxy's
 * static invoke method when the advice proceeds.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ocs.playv5.media.OCSPlayerProxy$3;

import org.aspectj.runtime.internal.AroundClosure;

public class PlayerProxyTask extends AroundClosure {
    public PlayerProxyTask(Object[] arr) {
        super(arr);
    }

    @Override
    public Object run(Object[] argv) {
        // The state must hold the proxy at index 0, a String at index 1 and the JoinPoint at index
        // 2; any other layout fails on these casts.
        Object[] arr = this.state;
        return OCSPlayerProxy$3.invokeProxy((OCSPlayerProxy$3) arr[0], (String) arr[1], (JoinPoint) arr[2]);
    }
}
