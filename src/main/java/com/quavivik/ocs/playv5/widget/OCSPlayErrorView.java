/*
 * A full-screen error overlay showing a message, a retry button, a back button and a rotating
 * loading image. Its text sizes, paddings, icon and view sizes are swapped between landscape and
 * portrait. showError stops any loading spin, fills in the message and retry text and makes the
 * view visible; showLoading restarts the rotation on the loading image; hide stops loading and
 * sets the view GONE. Orientation is applied at construction and on every configuration change,
 * and reapplying it restarts a rotation that was running. Back and retry clicks go to an optional
 * OCSPlayErrorListener; the view never hides itself on those clicks.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

public class OCSPlayErrorView extends RelativeLayout implements View.OnClickListener {
    private TextView errorText;

    private Button refreshButton;

    private ImageView loadingImage;

    private OCSPlayErrorListener errorListener;

    /**
     * Holds the rotation currently running on loadingImage. showLoading and stopLoading cancel it
     * and set it to null, so null means no spin was started since the last stop.
     */
    private Animation loadingAnimation;

    private ImageView backButton;

    public OCSPlayErrorView(Context context) {
        this(context, null);
    }

    public OCSPlayErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.ocs_decrypt_error_view, this);
        LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setBackgroundColor(getResources().getColor(
                R.color.ocs_error_view_bg));
        setClickable(true); // 拦截点击事件

        backButton = (ImageView) mView.findViewById(R.id.iv_back);
        loadingImage = (ImageView) mView.findViewById(R.id.iv_loading);
        refreshButton = (Button) mView.findViewById(R.id.btn_refresh);
        errorText = (TextView) mView.findViewById(R.id.tv_error_message);

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        applyOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void setVisibility(int visibility) {
        // Calls requestFocus each time the view becomes VISIBLE, including through showError;
        // whether focus is actually taken depends on the view's focusability.
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            requestFocus();
        }
    }

    public void setErrorMessage(String error) {
        errorText.setText(error);
    }

    public void setErrorMessage(SpannableStringBuilder error) {
        errorText.setText(error);
    }

    public void setErrorMessage(int resource) {
        // The id is resolved through Resources, so an id with no string resource throws rather
        // than showing empty text.
        errorText.setText(getResources().getString(resource));
    }

    public void setRetryMessage(String text) {
        refreshButton.setText(text);
    }

    public void setRetryMessage(int resource) {
        refreshButton.setText(getResources().getString(resource));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        applyOrientation(newConfig.orientation);
    }

    public void applyOrientation(int orientation) {
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Dimensions come back already in pixels, which is why the size unit is COMPLEX_UNIT_PX;
        // landscape uses the 16 dimension and portrait the 14 one.
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, isLandscape
                ? getResources().getDimension(R.dimen.ocs_text_size_16)
                : getResources().getDimension(R.dimen.ocs_text_size_14)
        );

        refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, isLandscape
                ? getResources().getDimension(R.dimen.ocs_text_size_16)
                : getResources().getDimension(R.dimen.ocs_text_size_14)
        );

        Drawable drawable = isLandscape
                ? getResources().getDrawable(R.drawable.ocs_f5_landscape)
                : getResources().getDrawable(R.drawable.ocs_f5_vertical);

        // Puts the refresh icon left of the button text with no gap between icon and text.
        refreshButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        refreshButton.setCompoundDrawablePadding(0);

        int leftPandding = 0;
        int topPandding = 0;
        if (isLandscape) {
            leftPandding = (int) getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_left_padding_land);
            topPandding = (int) getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_top_padding_land);
        } else {
            leftPandding = (int) getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_left_padding);
            topPandding = (int) getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_top_padding);
        }

        // The same values are used on both sides, so left equals right and top equals bottom
        // padding.
        refreshButton.setPadding(leftPandding, topPandding, leftPandding, topPandding);

        //back button
        backButton.getLayoutParams().width = (isLandscape ? getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_land) : getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_port));
        // Width and height are written into the existing params in place, with a square size
        // picked from the land or port dimension.
        backButton.getLayoutParams().height = (isLandscape ? getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_land) : getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_port));

        //loading image
        loadingImage.getLayoutParams().width = (isLandscape ? getResources().getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_land) : getResources().getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_port));
        loadingImage.getLayoutParams().height = (isLandscape ? getResources().getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_land) : getResources().getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_port));
        // The image is reset each time. A spin that has started and not ended is restarted through
        // showLoading, which cancels the old animation and starts a new one.
        loadingImage.setImageResource(R.drawable.ocs_loading);
        if (loadingAnimation != null && loadingAnimation.hasStarted() && !loadingAnimation.hasEnded()) {
            showLoading();
        }

        // Casting the float dimension to int truncates any fractional pixel.
        int btn_width = isLandscape ? (int) getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_width_land) : (int) getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_width);
        int btn_height = isLandscape ? (int) getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_height_land) : (int) getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_height);
        ViewGroup.LayoutParams params = refreshButton.getLayoutParams();
        params.width = btn_width;
        params.height = btn_height;
        // Only the refresh button's params are set back explicitly; the back and loading sizes
        // above were changed in place.
        refreshButton.setLayoutParams(params);
    }

    public void showError(int errorId, int retryId) {
        // Resolves both string ids through the context's resources, then shows them through the
        // String overload.
        showError(getContext().getResources().getString(errorId), getContext().getResources().getString(retryId));
    }

    public void showError(SpannableStringBuilder error, String retry) {
        // Stops the spinner first so the error is never shown with the loading image still
        // rotating.
        stopLoading();

        setErrorMessage(error);

        setRetryMessage(retry);

        setVisibility(VISIBLE);
    }

    public void showError(String error, String retry) {
        stopLoading();

        setErrorMessage(error);

        setRetryMessage(retry);

        setVisibility(VISIBLE);
    }

    public void showLoading() {
        // Cancelling and nulling here is what lets startLoadingAnimation run. Its guard would
        // otherwise return early while an animation is still in progress.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingAnimation = null;
        }

        if (loadingImage.getVisibility() != VISIBLE) {
            loadingImage.setVisibility(VISIBLE);
        }

        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        // Skips starting a second animation while one has started and not ended.
        if (loadingAnimation != null && loadingAnimation.hasStarted() && !loadingAnimation.hasEnded()) {
            return;
        }

        // Drops any animation still attached to the image before attaching the new one.
        loadingImage.clearAnimation();
        loadingAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.ocs_player_anim_loading_rotate);
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out.
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(loadingAnimation);
    }

    public void hide() {
        stopLoading();

        // Only hides the view if it is not GONE already. stopLoading still runs either way.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    public void stopLoading() {
        // Nulling after cancel keeps the in-progress check in applyOrientation from restarting a
        // stopped spin.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingAnimation = null;
        }

        // The image is only cleared and made INVISIBLE while it is marked VISIBLE. Otherwise its
        // visibility is left as is.
        if (loadingImage.getVisibility() == VISIBLE) {
            loadingImage.clearAnimation();
            // INVISIBLE rather than GONE keeps the image's space in the layout, so the other views
            // do not shift when loading stops.
            loadingImage.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the back and refresh views have this listener, so other ids fall through with no
        // effect. A missing listener silently ignores both.
        if (id == R.id.iv_back) {
            if (errorListener != null) {
                errorListener.onBack(v);
            }

        } else if (id == R.id.btn_refresh) {
            if (errorListener != null) {
                errorListener.onRetry(v);
            }
        }
    }

    public void setOCSPlayErrorListener(OCSPlayErrorListener listener) {
        errorListener = listener;
    }

    public void hideBackButton(){
        if(backButton != null){
            // Only hides the back button. applyOrientation still resizes it, but nothing here
            // makes it visible again.
            backButton.setVisibility(GONE);
        }
    }



    /**
     * Implemented by the host; both callbacks receive the clicked view, and neither hides the
     * overlay.
     */
    public interface OCSPlayErrorListener {

        void onRetry(View view);

        void onBack(View view);
    }
}
