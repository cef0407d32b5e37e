/*
 * Shows a maintenance notice as an embedded web page and keeps the user on it until maintenance
 * ends. onCreate sets the title, attaches the web fragment and registers a boolean listener with
 * the wallet repository. When that listener receives false, the activity finishes. Back presses
 * are swallowed, so the listener is the only exit this code offers. onDestroy unregisters the same
 * listener instance, pairing with the registration in onCreate.
 */
package com.quavivik.ralnotor.module.main.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.browser.CCX5WebBrowserLifeCycleCallback;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.SuccessCallback;
import app.core.ServiceLocator;

/**
 * @file: AppMaintainActivity.java
 * @desc: 应用维护界面
 */

public class AppMaintainActivity extends AbstractActivity {

    private static final String MAINTAIN_URL = "https://www.learning-platform.example/m/maintain?ismaintain=true";

    private X5HJWebViewFragment webFragment;

    /**
     * Kept in a field so the same instance can be removed in onDestroy; false means maintenance is
     * over and the screen closes.
     */
    private SuccessCallback<Boolean> maintainListener = new SuccessCallback<Boolean>() {

        @Override
        public void onSuccess(Boolean result) {
            if (!result) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_maintain);
        initActionBar();
        loadWebFragment();
        // Registered after the fragment is attached, so the page is already in place if a result
        // arrives right away.
        ServiceLocator.getInstance().getWalletRepository().addBooleanListener(maintainListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal, the repository would keep a reference to this destroyed activity
        // through the listener.
        ServiceLocator.getInstance().getWalletRepository().removeBooleanListener(maintainListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the embedded web page receives activity results it requested.
        // webFragment is set in onCreate, before any result can arrive.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the user cannot leave the maintenance page by pressing
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置页面标题
     */
    private void initActionBar() {
        final TextView titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(R.string.app_maintain_title);
    }

    /**
     * 加载内嵌网页
     */
    private void loadWebFragment() {
        // The fragment is built only once; later calls reuse it and only redo the replace
        // transaction.
        if (null == webFragment) {
            final X5WebBrowserOptions options = CCBrowserHammer.getInstance().getWebBrowserOptionsBuilder(this)
                    .setWebBrowserLifeCycleCallback(new CCX5WebBrowserLifeCycleCallback(null))
                    .build();
            webFragment = X5HJWebViewFragment.newInstance(MAINTAIN_URL,
                    new CoreWebBrowserJSEvent(), options);
        }
        // commitAllowingStateLoss does not throw if the activity's state was already saved, but
        // the transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, webFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The woven form of onCreate that AppMaintainCreateTask runs: the body this activity has.
     */
    public static final void onCreateAspect(AppMaintainActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * The woven form of the setContentView call that AppMaintainResultTask runs.
     */
    public static final void setContentViewAspect(AppMaintainActivity activity, AppMaintainActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
