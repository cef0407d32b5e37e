package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavivik.ralnotor.core.R;

/**
 * A notice with an optional title, a message and one button. With a listener set, the button
 * leaves dismissing to it; without one, the button dismisses.
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(@NonNull Context context, final Builder builder) {
        super(context, R.style.cc_dialog_theme);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.cc_dialog_notice, null);
        TextView titleView = (TextView) dialogView.findViewById(R.id.titleTextView);
        TextView messageView = (TextView) dialogView.findViewById(R.id.messageTextView);
        TextView sureButton = (TextView) dialogView.findViewById(R.id.sureButton);
        titleView.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        titleView.setText(builder.title);
        messageView.setText(builder.message);
        sureButton.setText(TextUtils.isEmpty(builder.sureText) ? context.getString(R.string.cc_dialog_sure) : builder.sureText);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onClick(NoticeDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        setContentView(dialogView);
    }

    public interface Listener {
        void onClick(DialogInterface dialog);
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence message;
        private CharSequence sureText;
        private Listener listener;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setSureText(CharSequence sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public NoticeDialog create(Context context) {
            return new NoticeDialog(context, this);
        }
    }
}
