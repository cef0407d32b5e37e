/*
 * Forwards calls to two delegates given through setDelegates: enter and exit go to the lifecycle
 * delegate, while init, order queries and payment go to the pay handler. Each call does nothing
 * while its delegate is null. So the init from CoreInitializer.install reaches no handler unless
 * setDelegates ran first, and a queryOrder callback is never invoked without one.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.business.tgroup.reward.object.PayOrderParamVo;

public class PaySdkProxy implements ContextLifecycleCallback, PayHandler {

    /**
     * The holder class creates the single instance on the first getInstance call, relying on class
     * initialization, which the JVM runs once.
     */
    static class SingletonHolder {
        public static final PaySdkProxy INSTANCE = new PaySdkProxy();

        private SingletonHolder() {}
    }

    public static PaySdkProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PaySdkProxy() {
    }

    private PayHandler secondaryDelegate;
    private ContextLifecycleCallback primaryDelegate;

    public void setDelegates(ContextLifecycleCallback primary,
                             PayHandler secondary) {
        this.primaryDelegate = primary;
        this.secondaryDelegate = secondary;
    }

    @Override
    public void onEnter(Context context) {
        if (null != primaryDelegate) {
            primaryDelegate.onEnter(context);
        }
    }

    @Override
    public void onExit(Context context) {
        if (null != primaryDelegate) {
            primaryDelegate.onExit(context);
        }
    }

    @Override
    public void init(Context context) {
        if (null != secondaryDelegate) {
            secondaryDelegate.init(context);
        }
    }

    @Override
    public void queryOrder(Context context, String orderId, ResultListener<Boolean> callback) {
        if (null != secondaryDelegate) {
            secondaryDelegate.queryOrder(context, orderId, callback);
        }
    }

    @Override
    public void pay(Context context, PayOrderParamVo vo) {
        if (null != secondaryDelegate) {
            secondaryDelegate.pay(context, vo);
        }
    }
}
