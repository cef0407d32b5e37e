/*
 * Shows a title-less dialog that asks the user to confirm an urge for one assignment. The
 * constructor builds the layout and wires both buttons. showUrge stores the assignment id and
 * remaining count, writes the count into the view and shows the dialog. Cancel dismisses the
 * dialog, and confirm hands the stored id to the registered listener.
 */
package com.quavivik.ralnotor.group.space.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

public class AssignmentUrgeDialog extends Dialog implements View.OnClickListener {

    public interface OnUrgeConfirmListener {
        void onConfirm(long assignmentId);
    }

    private TextView timeCountView;
    private TextView messageView;
    private View btnCancel;
    private View btnConfirm;

    private long targetId;
    private int remainingCount;
    private boolean countdownEnabled;

    private OnUrgeConfirmListener urgeListener;

    /**
     * Views are built here, so showUrge can be called right after construction.
     */
    public AssignmentUrgeDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_confirm){
            // Confirm only notifies the listener and leaves the dialog open. With no listener set,
            // tapping confirm does nothing.
            if (urgeListener != null) {
                urgeListener.onConfirm(targetId);
            }
        }
    }

    private void initView() {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cc_group_space_dialog_urge);
        timeCountView = (TextView) findViewById(R.id.time_count);
        messageView = (TextView) findViewById(R.id.message);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        String messageStr = getContext().getString(R.string.cc_group_space_urge_times_tip);
        SpannableString ss = new SpannableString(messageStr);
        StyleSpan ss1 = new StyleSpan(Typeface.BOLD);
        StyleSpan ss2 = new StyleSpan(Typeface.BOLD);
        // The offsets are fixed: this bolds characters 22 to 25, and the next span bolds the last
        // six characters. The string must be at least 26 characters long or setSpan throws. Two
        // separate StyleSpan objects are needed because setting one span object twice moves it
        // rather than adding a second.
        ss.setSpan(ss1, 22, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(ss2, messageStr.length() - 6, messageStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(ss);
    }

    public void showUrge(long assignmentId, int remainingCount, boolean countdownEnabled) {
        this.targetId = assignmentId;
        this.remainingCount = remainingCount;
        this.countdownEnabled = countdownEnabled;
        // The count is shown as a plain decimal, so 3 shows "3".
        timeCountView.setText(String.valueOf(this.remainingCount));
        super.show();
    }

    /**
     * Replaces any earlier listener, and passing null turns confirm into a no-op.
     */
    public void setOnUrgeConfirmListener(OnUrgeConfirmListener listener) {
        this.urgeListener = listener;
    }
}
