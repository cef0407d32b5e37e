package com.quavivik.account.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavivik.account.R;

/**
 * Field for an SMS code with a "get code" button at its end. A tap asks the listener to send a
 * code; while the sent code is fresh (startCountdown) the button counts the seconds down and can't
 * be pressed, and endCountdown frees it at once.
 */
public class CheckSignEdittext extends LinearLayout {

    public interface CheckSignListener {
        void onGetCheckSign();
    }

    private static final long COUNTDOWN_MILLIS = 60 * 1000L;

    private final EditText mEditText;
    private final Button mGetSignButton;
    private CheckSignListener mListener;
    private CountDownTimer mCountDownTimer;

    public CheckSignEdittext(Context context) {
        this(context, null);
    }

    public CheckSignEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setHint(R.string.input_dynamic_code);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mGetSignButton = new Button(context);
        mGetSignButton.setText(R.string.get_dynamic_code);
        mGetSignButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGetCheckSign();
                }
            }
        });
        addView(mGetSignButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return mEditText;
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setListener(CheckSignListener listener) {
        mListener = listener;
    }

    public void startCountdown() {
        endCountdown();
        mGetSignButton.setEnabled(false);
        mCountDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetSignButton.setText(getContext().getString(R.string.get_dynamic_code_again, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                endCountdown();
            }
        };
        mCountDownTimer.start();
    }

    public void endCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mGetSignButton.setEnabled(true);
        mGetSignButton.setText(R.string.get_dynamic_code);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
