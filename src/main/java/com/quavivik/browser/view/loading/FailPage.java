/*
 * Builds an error panel for a web browser view by inflating a layout with an image, a message, a
 * close icon and a retry button into itself. The constructor reads the transparent-background and
 * action-bar flags from the options, which become false and true when options are null. It wires
 * both buttons to an optional click listener, then calls init, which applies option-driven text,
 * colors and images and hides the panel. Callers then show the panel through updateStatus, which
 * picks the visible children for each loading status, or through setIsVisible, which derives retry
 * and close visibility from the two flags.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.commbrowser.R;

import app.core.Logger;
import app.core.AppConfig6;

public class FailPage extends LinearLayout {

    private ImageView mFailImageView;
    private TextView mFailText;
    private ImageView mCloseImageView;
    private Button mRetryButton;

    /**
     * Set once in the constructor and not null afterwards; init and setIsVisible read them.
     */
    private Boolean isTransparentBackground;
    private Boolean isShowActionBar;
    private View mFailView;
    private BaseWebBrowserOptions mWebBrowserOptions;

    /**
     * Package-visible and may be null; both click handlers check it, so taps before
     * setOnLoadingViewClickListener do nothing.
     */
    OnFailViewClickListener mOnFailViewClickListener;

    public FailPage(Context context, BaseWebBrowserOptions options) {
        this(context, null, options);
    }

    public FailPage(Context context, AttributeSet attrs, BaseWebBrowserOptions options) {
        this(context, attrs, 0, options);
    }

    public FailPage(Context context, AttributeSet attrs, int defStyleAttr, BaseWebBrowserOptions options) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, inflate returns the root, so mFailView is this panel itself and
        // hiding it hides the whole FailPage.
        mFailView = LayoutInflater.from(context).inflate(R.layout.web_browser_fail_view, this, true);

        mFailImageView = (ImageView) mFailView.findViewById(R.id.logo_image_view);
        mFailText = (TextView) mFailView.findViewById(R.id.fail_text_view);
        mCloseImageView = (ImageView) mFailView.findViewById(R.id.web_browse_close_button);
        mRetryButton = (Button) mFailView.findViewById(R.id.web_view_retry_button);

        // Default background; init replaces it with the options' retry image when options are
        // non-null.
        mRetryButton.setBackgroundResource(R.drawable.wb_retry_button_background);

        mCloseImageView.setImageResource(R.drawable.web_browser_btn_close);

        // The default text color is read through the app-wide context's resources, not the passed
        // context; init overrides it when options exist.
        mFailText.setTextColor(AppConfig6.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color));

        // The retry button starts hidden until updateStatus or setIsVisible shows it.
        mRetryButton.setVisibility(GONE);

        this.mWebBrowserOptions = options;

        // These flags must be set before init runs, because init reads isTransparentBackground.
        isTransparentBackground = this.mWebBrowserOptions != null ? this.mWebBrowserOptions.isTransparentBackground() : false;
        isShowActionBar = this.mWebBrowserOptions != null ? this.mWebBrowserOptions.isShowActionBar() : true;

        mCloseImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFailViewClickListener != null) {
                    mOnFailViewClickListener.onCloseClicked();
                }
            }
        });

        mRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFailViewClickListener != null) {
                    mOnFailViewClickListener.onRetryClicked();
                }
            }
        });

        init(context);
    }

    /**
     * Public, so a second call with non-null options resets the option text, overwriting any
     * message set by updateStatus, and hides the panel again.
     */
    public void init(Context context) {

        if (isTransparentBackground) {
            mFailView.setBackgroundResource(android.R.color.transparent);
        }

        if (mWebBrowserOptions != null) {
            mRetryButton.setText(mWebBrowserOptions.getLoadFailRetryButtonText());
            mRetryButton.setBackgroundResource(mWebBrowserOptions.getLoadFailRetryButtonImageResourceID());
            mRetryButton.setTextColor(mWebBrowserOptions.getLoadFailRetryButtonTextColor());
            mRetryButton.setTextSize(mWebBrowserOptions.getLoadFailRetryButtonTextSize());

            mFailText.setText(mWebBrowserOptions.getLoadFailText());
            mFailText.setTextColor(mWebBrowserOptions.getLoadFailTextColor());
            mFailText.setTextSize(mWebBrowserOptions.getLoadFailTextSize());
        }

        // Without options the bundled logo is used; an animated drawable is started at once, even
        // though the panel is hidden right after.
        mFailImageView.setImageResource(mWebBrowserOptions != null ? mWebBrowserOptions.getLoadFailImageResourceID() : R.drawable.web_browser_quavivik_logo);

        if (mFailImageView.getDrawable() != null && mFailImageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mFailImageView.getDrawable()).start();
        }

        mFailView.setVisibility(GONE);
    }

    /**
     * msg must not be null, because both error cases call toString on it; STATUS_GONE hides only
     * this panel, and any other status changes nothing.
     */
    public void updateStatus(LoadingStatus status, CharSequence msg) {
        switch (status) {
            case STATUS_GONE:
                setVisibility(GONE);
                break;
            case STATUS_ERROR: {
                setVisibility(VISIBLE);
                mFailImageView.setVisibility(VISIBLE);
                mFailText.setVisibility(VISIBLE);
                // Replaced below either way: an empty msg shows the refresh string, otherwise msg
                // itself.
                mFailText.setText(R.string.web_browser_loading_fail);
                // The inline error hides the close icon and keeps the retry button's current text,
                // while STATUS_FULL_ERROR shows the close icon and sets the retry text to the
                // refresh string.
                mCloseImageView.setVisibility(GONE);
                mRetryButton.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(msg.toString())) {
                    mFailText.setText(R.string.web_browser_refresh);
                } else {
                    mFailText.setText(msg);
                }
            }
            break;
            case STATUS_FULL_ERROR: {
                setVisibility(VISIBLE);
                mFailImageView.setVisibility(VISIBLE);
                mFailText.setVisibility(VISIBLE);
                mCloseImageView.setVisibility(VISIBLE);
                mRetryButton.setText(R.string.web_browser_refresh);
                mRetryButton.setVisibility(VISIBLE);
                // Here an empty msg falls back to the loading-fail string: msg "" shows that
                // string, while msg "Timeout" shows Timeout.
                if (TextUtils.isEmpty(msg.toString())) {
                    mFailText.setText(R.string.web_browser_loading_fail);
                } else {
                    mFailText.setText(msg);
                }
            }
            break;
            default:
                break;
        }
    }

    public void setOnLoadingViewClickListener(OnFailViewClickListener onFailViewClickListener) {
        this.mOnFailViewClickListener = onFailViewClickListener;
    }

    public Button getRetryButton() {
        return mRetryButton;
    }

    public ImageView getCloseImageView() {
        return mCloseImageView;
    }

    /**
     * Button visibility comes from the flags: with isVisible true, a transparent background and
     * the action bar hidden, the retry button stays GONE and the close icon is VISIBLE. isVisible
     * must not be null because it is unboxed.
     */
    public void setIsVisible(Boolean isVisible) {
        Logger.debug("mfailpage setvisible: " + isVisible);
        mFailView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mFailText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mFailImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mRetryButton.setVisibility(isVisible && !isTransparentBackground?View.VISIBLE:View.GONE);
        mCloseImageView.setVisibility(!isShowActionBar && isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from the click handlers set up in the constructor, one method per button.
     */
    public interface OnFailViewClickListener {
        void onRetryClicked();
        void onCloseClicked();
    }
}
