/*
 * Base for an ad element that owns a view, its layout params, string extras and a change listener.
 * render runs the subclass's bindViews and then notifies the listener registered through
 * bindListener. That listener is also added to the shared EventBus2 under the given keys.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public abstract class DSPAdView {

    private EventBus2.Callback listener;

    private Size clickTracker;

    private Size showTracker;

    private View view;

    private ViewGroup.LayoutParams layoutParams;

    /**
     * Starts non-null, and setExtras ignores null, so putExtra never works on a null map.
     */
    private Attributes2 extras = new Attributes2();

    private boolean isAttached = false;

    public EventBus2.Callback getListener() {
        return listener;
    }

    /**
     * Keeps the callback for notifyListener and also registers it on the EventBus2 singleton under
     * keys.
     */
    public void bindListener(String keys, EventBus2.Callback listener) {
        this.listener = listener;
        EventBus2.getInstance().addCallback(keys, listener);
    }

    public void setExtras(Attributes2 extras) {
        if (extras != null) {
            this.extras = extras;
        }
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void setAttached(boolean attached) {
        isAttached = attached;
    }

    public void putExtra(String key, String val) {
        // Empty or null keys are dropped silently.
        if (!TextUtils.isEmpty(key)) {
            extras.put(key, val);
        }
    }

    public View getView() {
        return this.view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams2(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public Attributes2 getExtras() {
        return extras;
    }

    /**
     * 本地动态包生成adview,完成整个逻辑
     *
     */
    public void render() {
        // Binding comes first, so the listener is told only after bindViews returns.
        bindViews();
        notifyListener();
    }

    public abstract View createView();

    /** The view of this ad element, as the template's containers place it. */
    public View getContentView() {
        // Calls createView on every call rather than returning the view stored by setView.
        return createView();
    }

    protected abstract void bindViews();

    public abstract int getLayoutId();

    public Size getClickTracker() {
        return showTracker;
    }

    public void setClickTracker(Size clickTracker) {
        this.showTracker = clickTracker;
    }

    public Size getShowTracker() {
        return clickTracker;
    }

    public void setShowTracker(Size showTracker) {
        this.clickTracker = showTracker;
    }

    /**
     * Without a bound listener this does nothing.
     */
    public void notifyListener() {
        if (getListener() != null) {
            getListener().onChanged();
        }
    }
}
