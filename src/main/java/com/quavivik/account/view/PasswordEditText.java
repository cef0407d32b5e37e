package com.quavivik.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.R;

/**
 * The current password's field: a password field with a "forgot password" link at its end. The
 * listener hears of each change of the text and of a tap on the link.
 */
public class PasswordEditText extends NewPasswordEditText {

    public interface PasswordEditListener {
        void onForgetPassword();

        void onTextChanged(CharSequence text);
    }

    private final TextView mForgetView;
    private PasswordEditListener mListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mForgetView = new TextView(context);
        mForgetView.setText(R.string.forget_password);
        mForgetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onForgetPassword();
                }
            }
        });
        addView(mForgetView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public TextView getForgetView() {
        return mForgetView;
    }

    public void setListener(PasswordEditListener listener) {
        mListener = listener;
    }

    public void setPasswordControlDrawable(int showResId, int hideResId) {
        setPasswordVisibleControlResId(showResId, hideResId);
    }
}
