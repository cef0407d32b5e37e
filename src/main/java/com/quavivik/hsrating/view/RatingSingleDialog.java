/*
 * Builds a centered, full-width confirmation dialog with an optional title, a message and one
 * button that closes it. The Builder gathers the context and the three strings, and create()
 * passes the Builder to the constructor. The constructor copies those values and immediately
 * inflates and configures the view, so later changes to the Builder do not reach a dialog that has
 * already been created.
 */
package com.quavivik.hsrating.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.hsrating.R;

/**
 * 单个按钮确认的对话框
 *
 */
public class RatingSingleDialog extends Dialog {

    private Context context;
    private String title;
    private String message;
    private String buttonText;

    public RatingSingleDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.title = builder.title;
        this.message = builder.message;
        this.buttonText = builder.buttonText;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.rating_single_dialog, null);
        // title
        TextView titleView = contentView.findViewById(R.id.rating_dialog_title);


        // TextUtils.isEmpty treats null and "" alike, so a title that was never set hides the
        // title view instead of leaving an empty row.
        if (!TextUtils.isEmpty(title)){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // message
        TextView messageView = contentView.findViewById(R.id.rating_dialog_message);
        messageView.setText(message);

        // OK
        Button okBtn = contentView.findViewById(R.id.rating_dialog_btn_ok);
        okBtn.setText(buttonText);
        // The button only dismisses the dialog; no result or callback reaches the caller.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // DialogView
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it; setCancelable is left at its default, so the
        // back key still can.
        setCanceledOnTouchOutside(false);
        // The content is set after requestWindowFeature, because Android requires window features
        // to be requested before content is added.
        setContentView(contentView);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT stretches the window across the screen's width, while the height follows
        // the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String buttonText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public RatingSingleDialog create() {
            return new RatingSingleDialog(this);
        }

    }

}
