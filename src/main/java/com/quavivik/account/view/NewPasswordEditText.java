package com.quavivik.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Password field with an eye icon at its end: a tap on the icon shows or hides the typed password.
 * The field starts hidden.
 */
public class NewPasswordEditText extends LinearLayout {

    private final EditText mEditText;
    private final ImageView mVisibleControl;
    private boolean mPasswordVisible;
    private int mShowResId;
    private int mHideResId;

    public NewPasswordEditText(Context context) {
        this(context, null);
    }

    public NewPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mVisibleControl = new ImageView(context);
        mVisibleControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordVisible(!mPasswordVisible);
            }
        });
        addView(mVisibleControl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPasswordVisible(false);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setHint(int resId) {
        mEditText.setHint(resId);
    }

    /**
     * The icons shown while the password is visible (show) and while it is hidden (hide).
     */
    public void setPasswordVisibleControlResId(int showResId, int hideResId) {
        mShowResId = showResId;
        mHideResId = hideResId;
        setPasswordVisible(mPasswordVisible);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return mEditText.requestFocus(direction, previouslyFocusedRect);
    }

    private void setPasswordVisible(boolean visible) {
        mPasswordVisible = visible;
        int selection = mEditText.getSelectionEnd();
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | (visible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        mEditText.setSelection(Math.max(selection, 0));
        int resId = visible ? mShowResId : mHideResId;
        if (resId != 0) {
            mVisibleControl.setImageResource(resId);
        }
    }
}
