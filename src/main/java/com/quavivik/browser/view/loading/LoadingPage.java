/*
 * Builds the loading panel for a web browser view by inflating a layout with a logo image, a text
 * label and a round progress layout into itself. The constructor sets a default text color and
 * text and reads the transparent-background flag from the options, false when options are null. It
 * then calls init, which chooses between the logo-and-text look and the round progress look and
 * applies the option image and text. setIsVisible afterwards shows or hides the whole panel.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.commbrowser.R;

import app.core.AppConfig6;

public class LoadingPage extends LinearLayout {

    private View mLoadingView;
    private ImageView mLoadingImageView;
    private TextView mLoadingText;
    private RelativeLayout mLoadingRound;

    private Boolean isTransparentBackground;
    private BaseWebBrowserOptions mWebBrowserOptions;

    public LoadingPage(Context context, BaseWebBrowserOptions options) {
        this(context, null, options);
    }

    public LoadingPage(Context context, AttributeSet attrs, BaseWebBrowserOptions options) {
        this(context, attrs, 0, options);
    }

    public LoadingPage(Context context, AttributeSet attrs, int defStyleAttr, BaseWebBrowserOptions options) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot true returns this panel, so mLoadingView and this are the
        // same view.
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.web_browser_loading_view, this, true);

        mLoadingImageView = (ImageView) mLoadingView.findViewById(R.id.logo_image_view);
        mLoadingText = (TextView) mLoadingView.findViewById(R.id.loading_text_view);
        mLoadingRound = (RelativeLayout) mLoadingView.findViewById(R.id.loading_round_progress_layout);

        mLoadingText.setTextColor(AppConfig6.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color));
        mLoadingText.setText(R.string.web_browser_loading);

        this.mWebBrowserOptions = options;

        if (mWebBrowserOptions != null) {
            isTransparentBackground = this.mWebBrowserOptions.isTransparentBackground();
        } else {
            isTransparentBackground = false;
        }
        init();
    }

    public void init() {

        if (isTransparentBackground) {
            mLoadingView.setBackgroundResource(android.R.color.transparent);
        }

        // A transparent background shows only the round progress layout; otherwise the text and
        // image are shown and the round layout is hidden.
        mLoadingText.setVisibility(isTransparentBackground?GONE:VISIBLE);
        mLoadingImageView.setVisibility(isTransparentBackground?GONE:VISIBLE);
        mLoadingRound.setVisibility(isTransparentBackground?VISIBLE:GONE);

        if (mWebBrowserOptions != null) {
            // The animation is started even when the transparent flag has hidden the image;
            // without options the layout's own image is kept.
            mLoadingImageView.setImageResource(mWebBrowserOptions.getLoadingImageResourceID());
            if (mLoadingImageView.getDrawable() != null && mLoadingImageView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mLoadingImageView.getDrawable()).start();
            }

            mLoadingText.setText(mWebBrowserOptions.getLoadingText());
            mLoadingText.setTextColor(mWebBrowserOptions.getLoadingTextColor());
            mLoadingText.setTextSize(mWebBrowserOptions.getLoadingTextSize());
        }
    }


    /**
     * This panel is not hidden at construction, so it stays visible until setIsVisible(false) is
     * called.
     */
    public void setIsVisible(Boolean isVisible) {
        mLoadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
