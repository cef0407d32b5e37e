/*
 * Shows the user's reservations as a web page. onCreate sets up the title bar, whose back button
 * finishes the activity, then builds an X5 web view fragment for a URL taken from configuration
 * and places it in the content container. The fragment is kept in a field so activity results can
 * be passed on to it, and the two static methods just forward to the instance onCreate and
 * setContentView.
 */
package com.quavivik.ralnotor.module.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.browser.CCX5WebBrowserLifeCycleCallback;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

import app.core.ConfigManager;

/**
 * @desc  我的预约
 */
public class MyReverseActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Created lazily by showReservationPage and null until then, which onActivityResult checks
     * before forwarding.
     */
    private X5HJWebViewFragment webViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reverse);
        initActionBar();
        showReservationPage();
    }

    /** onCreate's woven body, as its closure (MyReverseBundleCall) runs it: the method itself. */
    public static final void onCreate(MyReverseActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The advised setContentView call, as its closure (MyReverseTouchCall) runs it. */
    public static final void setContentView(MyReverseActivity caller, MyReverseActivity target, int layoutResID,
                                            JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives before the fragment exists is handled only by the activity itself;
        // after that the fragment receives every result as well.
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    //显示标题栏
    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.my_reverse);
        ImageView imageBack = (ImageView) findViewById(R.id.image_back);
        imageBack.setOnClickListener(this);
    }

    //加载页面
    private void showReservationPage() {
        // Building only when the field is empty lets a repeated call reuse the same fragment
        // instead of constructing a new one.
        if (webViewFragment == null) {
            // The path is concatenated with no separator, so the configured base URL must end in a
            // slash for the result to be a valid address.
            String mUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6") + "m/u/my/reservation";
            X5WebBrowserOptions options = CCBrowserHammer.getInstance().getWebBrowserOptionsBuilder(this)
                    .setWebViewCallback(CCBrowserSDK.getInstance().getX5DefaultWebViewCallback())
                    .setWebBrowserLifeCycleCallback(new CCX5WebBrowserLifeCycleCallback(null))
                    .build();
            webViewFragment = X5HJWebViewFragment.newInstance(mUrl, new CoreWebBrowserJSEvent(), options);
        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction may then be lost when the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, webViewFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }
}
