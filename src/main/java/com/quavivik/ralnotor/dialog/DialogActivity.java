/*
 * Shows a modal dialog as an Activity. The caller passes the message and button labels as intent
 * extras, and a listener through a static field set by start. onCreate and onNewIntent both read
 * the extras and refresh the views. Confirm mode shows one neutral button; otherwise a
 * negative/positive pair is shown. Each button click calls the matching listener callback, if a
 * listener is set, and then finishes the activity.
 */
package com.quavivik.ralnotor.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.aspectj.lang.JoinPoint;

public class DialogActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_POSITIVE_TEXT = "extra_positive_text";

    public static final String EXTRA_NEGATIVE_TEXT = "extra_negative_text";

    public static final String EXTRA_NEUTRAL_TEXT = "extra_neutral_text";

    public static final String EXTRA_MESSAGE = "extra_message";

    public static final String EXTRA_IS_CONFIRM = "extra_is_confirm";

    /**
     * Static, so it is shared by every instance: each call to start replaces it, and a click in
     * any open dialog reaches the listener that was set last.
     */
    private static DialogListener listener;

    private boolean isConfirm = false;

    private String message = null;

    private String negativeText = null;

    private String positiveText = null;

    private String neutralText = null;

    private TextView messageView;

    private View doubleButtonView;

    private Button negativeButton;

    private Button positiveButton;

    private Button neutralButton;

    /**
     * Empty default callbacks let a caller override only the buttons it cares about.
     */
    public abstract static class DialogListener {
        public void onPositive(View v) {
        }

        public void onNegative(View v) {
        }

        public void onNeutral(View v) {
        }
    }

    /**
     * The listener is stored before launching so it is in place by the time a click arrives.
     * setClass replaces any component already set on the intent but keeps the caller's extras.
     */
    public static void start(Context context, Intent intent, DialogListener listener) {
        DialogActivity.listener = listener;
        intent.setClass(context, DialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_dialog_activity);
        // 点击透明区域是否关闭Dialog
        setFinishOnTouchOutside(false);
        // This order is required: updateViews reads the parsed extras and uses the button fields
        // that bindViews assigns.
        readIntentExtras();
        bindViews();
        updateViews();
    }

    /** Woven body of onCreate, for the closure that replays it. */
    public static final void onCreateAdvice(DialogActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** Woven body of the setContentView call, for the closure that replays it. */
    public static final void setContentViewAdvice(DialogActivity target, DialogActivity activity, int layoutResID, JoinPoint joinPoint) {
        activity.setContentView(layoutResID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // readIntentExtras reads getIntent(), so without setIntent the old extras would be parsed
        // again. Views are not rebound because onCreate already bound them.
        setIntent(intent);
        readIntentExtras();
        updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super, so the default back handling is not triggered and
        // the buttons remain the way to close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.negativeAction) {
            onNegativeClick(v);
        } else if (v.getId() == R.id.positiveAction) {
            onPositiveClick(v);
        } else if (v.getId() == R.id.neutralAction) {
            if (listener != null) {
                listener.onNeutral(v);
            }
            finish();
        }

    }

    private void readIntentExtras() {
        // A missing extra yields false or null. A null label then leaves that button's layout text
        // unchanged.
        isConfirm = getIntent().getBooleanExtra(EXTRA_IS_CONFIRM, false);
        message = getIntent().getStringExtra(EXTRA_MESSAGE);
        negativeText = getIntent().getStringExtra(EXTRA_NEGATIVE_TEXT);
        positiveText = getIntent().getStringExtra(EXTRA_POSITIVE_TEXT);
        neutralText = getIntent().getStringExtra(EXTRA_NEUTRAL_TEXT);
    }

    private void bindViews() {
        messageView = (TextView) findViewById(R.id.messageTextView);
        doubleButtonView = findViewById(R.id.doubleButtonView);
        negativeButton = (Button) findViewById(R.id.negativeAction);
        negativeButton.setOnClickListener(this);
        positiveButton = (Button) findViewById(R.id.positiveAction);
        positiveButton.setOnClickListener(this);
        neutralButton = (Button) findViewById(R.id.neutralAction);
        neutralButton.setOnClickListener(this);
    }

    private void updateViews() {
        // For example, isConfirm=true with a neutral text of "OK" shows only the neutral button,
        // labelled "OK", and the negative and positive texts are ignored.
        if (isConfirm) {
            // show confirm dialog
            neutralButton.setVisibility(View.VISIBLE);
            doubleButtonView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(neutralText)) {
                neutralButton.setText(neutralText);
            }
        } else {
            // show double choice dialog
            neutralButton.setVisibility(View.GONE);
            doubleButtonView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
            }
        }

        // A null or empty message keeps the current text, so a new intent without a message does
        // not clear the old one.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    private void onNegativeClick(View v) {
        if (listener != null) {
            listener.onNegative(v);
        }
        // The callback runs before finish, so the listener still sees a live activity.
        finish();
    }

    private void onPositiveClick(View v) {
        if (listener != null) {
            listener.onPositive(v);
        }
        finish();
    }

}
