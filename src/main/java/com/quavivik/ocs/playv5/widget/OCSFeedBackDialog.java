/*
 * Shows a feedback web page inside a dialog with an exit button. Without a URL it loads a bundled
 * asset page and passes the current item's tenant id, user sign and an environment code in the
 * query string. With a URL it first syncs the account and loads the URL with headers once the sync
 * reports finish. A JavaScript bridge named HJApp hands page messages to a FeedBackListener. The
 * exit button hides the keyboard and dismisses the dialog.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.X5HJAccountHelper;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.jscallback.OCSFeedbackJsCallback;
import com.quavivik.ocs.player.R;

import java.net.URLEncoder;

import app.core.AppConfig6;
import app.core.PlayerBusiness;
import app.core.PlayerUtils;

public class OCSFeedBackDialog extends Dialog{
    private X5HJWebView webView;
    private ImageView exitButton;
    private String url;
    private View contentView;
    /**
     * The JavaScript bridge receives this listener once, when initWebView builds the bridge during
     * construction.
     */
    private FeedBackListener callback;

    public interface FeedBackListener{
        void onMessage(String data);
        void onDismiss();
        void close();
    }
    public OCSFeedBackDialog(Context context) {
        super(context, R.style.ocs_feedback_dialog);
        initView(context);
    }

    public OCSFeedBackDialog(Context context, String url) {
        super(context, R.style.ocs_feedback_dialog);
        this.url = url;
        initView(context);
    }

    /**
     * Assigns url and callback before initView, so both the bridge and the choice of page see
     * them.
     */
    public OCSFeedBackDialog(Context context, String url, FeedBackListener l) {
        super(context, R.style.ocs_feedback_dialog);
        this.url = url;
        this.callback = l;
        initView(context);
    }

    public void setContentBackgroundColor(int color){
        if(contentView != null) {
            contentView.setBackgroundColor(color);
        }
    }

    public void setCallback(FeedBackListener callback){
        this.callback = callback;
    }

    private void initView(Context context){
        contentView = View.inflate(context, R.layout.ocs_feedback_dialog, null);
        setContentView(contentView);
        initWebView();
        exitButton = (ImageView)findViewById(R.id.btn_exit);
        String userSign = PlayerBusiness.getInstance().getCurrentItem().mXUserSign;
        String tenantId = PlayerBusiness.getInstance().getCurrentItem().mXTenantID;
        HJEnvironment additional = AppConfig6.getInstance().getEnvironment();
        // Maps the environment to a code: beta gives 1, alpha gives 2, and release or any other
        // value gives 0.
        int envType = 0;
        if(HJEnvironment.ENV_BETA.equals(additional)){
            envType = 1;
        } else if(HJEnvironment.ENV_ALPHA.equals(additional)){
            envType = 2;
        } else if(HJEnvironment.ENV_RELEASE.equals(additional)){
            envType = 0;
        }
        try {
            if(TextUtils.isEmpty(this.url)) {
                // Only userSign is URL-encoded; for example, tenant t1 with sign "a b" in beta
                // gives tenantId=t1&userSign=a+b&envType=1.
                String postData = "tenantId=" + tenantId + "&userSign=" + URLEncoder.encode(userSign, "utf8") + "&envType=" + envType;
                webView.loadUrl("file:///android_asset/feedback/index.html?" + postData);
            } else {
                // The load waits for the sync callback, so the URL is requested only after
                // syncAccount reports finish.
                X5HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback(){

                    @Override
                    public void finish() {
                        X5WebViewUtils.loadUrlWithHeaders(getContext(), webView, url);
                    }
                });
            }
        } catch (Exception e){
            // Any failure while building or starting the load, such as from the encoding call, is
            // printed and leaves the page unloaded; the exit button below is still wired.
            e.printStackTrace();
        }
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before the dialog closes.
                PlayerUtils.hideSoftInput(view);
                dismiss();
            }
        });
    }

    public void hideExitButton(){
        if(exitButton != null){
            exitButton.setVisibility(View.GONE);
        }
    }

    public void setExitButtonImage(int resourceId){
        if(exitButton != null){
            exitButton.setImageResource(resourceId);
        }
    }

    /**
     * Must run after setContentView, since it looks up the web view in the inflated layout.
     */
    private void initWebView(){
        webView = (X5HJWebView)findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // When no listener was supplied, a default one dismisses the dialog on onDismiss and
        // ignores messages and close.
        if(callback == null) {
            callback = new FeedBackListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }

                @Override
                public void onMessage(String data) {

                }

                @Override
                public void close() {

                }
            };
        }
        webView.addJavascriptInterface(new OCSFeedbackJsCallback(webView, callback), "HJApp");
    }
}
