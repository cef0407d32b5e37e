package com.quavivik.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavivik.js.JSSDK;
import com.quavivik.js.model.HJWebViewLog;

/**
 * The web screen's debug panel: while it is on screen it lists the page's and the JS bridge's log
 * lines, newest last.
 */
public class HJWebViewDebugPanel extends TextView implements JSSDK.OnDebugInfoListener {
    public HJWebViewDebugPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        JSSDK.getInstance().setOnDebugInfoListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (JSSDK.getInstance().getOnDebugInfoListener() == this) {
            JSSDK.getInstance().setOnDebugInfoListener(null);
        }
    }

    @Override
    public void sendDebugInfo(final HJWebViewLog log) {
        post(new Runnable() {
            @Override
            public void run() {
                append(log + "\n");
            }
        });
    }
}
