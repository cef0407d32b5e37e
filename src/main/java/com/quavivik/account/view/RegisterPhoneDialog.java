package com.quavivik.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.R;
import com.quavivik.account.api.model.MaskCode;
import com.quavivik.account.app.BindPhoneActivity;

/**
 * Asks a user with no phone number to bind one before an account change goes on. An account that
 * has a number skips the dialog: show() reports RESULT_HAS_PHONE at once. Otherwise the dialog
 * offers binding (BindPhoneActivity, then SMSValidActivity, which reports through the bind finish
 * listener) and a close button; the OnBindListener hears how it ended. Callers go on with their
 * change unless the result is RESULT_CANCEL or RESULT_BIND_FAIL.
 */
public class RegisterPhoneDialog extends Dialog {

    public static final int RESULT_HAS_PHONE = 0;
    public static final int RESULT_BIND_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_BIND_FAIL = 3;

    /**
     * The image code, its data, the number and the voice-code choice of the phone step, kept for
     * the signed-in user while the app runs; logout clears them.
     */
    public static MaskCode maskCode;
    public static String maskCodeData;
    public static String phoneNumber;
    public static boolean showAudioText;

    public interface OnBindListener {
        void onDissmiss(int bindResult);
    }

    public interface OnBindFinishListener {
        void onSuccess(String phoneNumber);

        void onFail();
    }

    private static OnBindFinishListener sOnBindFinishListener;

    private TextView mTitleView;
    private TextView mDescriptionView;
    private Button mCompleteButton;
    private OnBindListener mBindListener;

    public RegisterPhoneDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static OnBindFinishListener getOnBindFinishListener() {
        return sOnBindFinishListener;
    }

    public RegisterPhoneDialog addContentView() {
        Context context = getContext();
        int padding = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, dp(8), padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        TextView closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        closeView.setGravity(Gravity.END);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(RESULT_CANCEL);
            }
        });
        root.addView(closeView, matchWidth());

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setGravity(Gravity.CENTER);
        root.addView(mTitleView, matchWidth());

        mDescriptionView = new TextView(context);
        mDescriptionView.setTextColor(Color.DKGRAY);
        mDescriptionView.setGravity(Gravity.CENTER);
        mDescriptionView.setPadding(0, dp(10), 0, dp(16));
        root.addView(mDescriptionView, matchWidth());

        mCompleteButton = new Button(context);
        mCompleteButton.setText(R.string.dialog_register_phone_bind_phone);
        mCompleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBind();
            }
        });
        root.addView(mCompleteButton, matchWidth());
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return this;
    }

    public RegisterPhoneDialog setDialogTitle(String title) {
        mTitleView.setText(title);
        return this;
    }

    public RegisterPhoneDialog setDialogDescription(String description) {
        mDescriptionView.setText(description);
        return this;
    }

    public RegisterPhoneDialog setCompleteText(String text) {
        mCompleteButton.setText(text);
        return this;
    }

    public RegisterPhoneDialog setBindListener(OnBindListener listener) {
        mBindListener = listener;
        return this;
    }

    @Override
    public void show() {
        if (!TextUtils.isEmpty(AccountManager.instance().getUserInfo().getMobile())) {
            notifyResult(RESULT_HAS_PHONE);
            return;
        }
        super.show();
    }

    private void startBind() {
        sOnBindFinishListener = new OnBindFinishListener() {
            @Override
            public void onSuccess(String number) {
                phoneNumber = number;
                finish(RESULT_BIND_SUCCESS);
            }

            @Override
            public void onFail() {
                finish(RESULT_BIND_FAIL);
            }
        };
        BindPhoneActivity.start((Activity) getContext());
    }

    private void finish(int result) {
        sOnBindFinishListener = null;
        dismiss();
        notifyResult(result);
    }

    private void notifyResult(int result) {
        if (mBindListener != null) {
            mBindListener.onDissmiss(result);
        }
    }

    private LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
