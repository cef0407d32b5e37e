/*
 * Builds a confirmation dialog that the user cannot cancel, with two buttons, from settings
 * gathered in a nested Builder. The caller chains setters that fill per-element TextConfig
 * holders, then create(context) passes the builder to the constructor, which inflates the layout
 * and applies every setting once in initView. Text views with empty text are hidden, while the two
 * buttons fall back to string resources. A click on either button goes to the ConfirmListener if
 * one is set; otherwise it dismisses the dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ralnotor.dialog.R;

public class ConfirmDialog extends Dialog {

    private TextView titleTextView;
    private TextView messageTextView;
    private TextView contentTextView;
    private Button sureButton;
    private Button cancelButton;
    private View titleLine;

    /**
     * Kept after construction because the click handlers read builder.listener at click time, so a
     * listener set on the builder after create() is still the one that gets called.
     */
    private Builder builder;


    /**
     * All configuration happens here, before show(); later changes to the builder's text, size or
     * colour fields do not affect a dialog that is already built.
     */
    public ConfirmDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.cc_dialog_theme);
        this.builder = builder;
        initView(context);
    }

    private void initView(Context context) {
        // With both flags off, the back key and taps outside do not close the dialog, so it closes
        // only through a button click or an explicit dismiss().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Must run before setContentView at the end of initView, because Android rejects window
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.cc_dialog_alert, null);

        titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
        messageTextView = (TextView) dialogView.findViewById(R.id.messageTextView);
        contentTextView = (TextView) dialogView.findViewById(R.id.contentTextView);
        sureButton = (Button) dialogView.findViewById(R.id.sureButton);
        cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        titleLine = dialogView.findViewById(R.id.title_line);

        // LinkMovementMethod makes link spans inside the message and content text respond to taps,
        // and the transparent highlight stops a tapped link from being painted with the selection
        // colour.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        messageTextView.setHighlightColor(Color.TRANSPARENT);
        contentTextView.setHighlightColor(Color.TRANSPARENT);

        // Title, message and content each disappear when their text is null or empty, so a caller
        // can show, for example, only a message.
        applyTextConfig(context, titleTextView, builder.titleConfig);
        applyTextConfig(context, messageTextView, builder.messageConfig);
        applyTextConfig(context, contentTextView, builder.contentConfig);

        // This flag is independent of the title: the divider can be shown even when the title view
        // is hidden.
        if (builder.showTitleLine) {
            titleLine.setVisibility(View.VISIBLE);
        } else {
            titleLine.setVisibility(View.GONE);
        }

        // Unlike the text views, the buttons are never hidden; when sureConfig has empty text, the
        // button falls back to the cc_dialog_sure string resource.
        if (builder.sureConfig != null) {
            if (!TextUtils.isEmpty(builder.sureConfig.text)) {
                sureButton.setText(builder.sureConfig.text);
            } else {
                sureButton.setText(R.string.cc_dialog_sure);
            }
            // -1 marks an unset size, and any other value is taken as raw pixels, so
            // setSureSize(42f) gives 42 px text, which looks like 14sp on a screen of density 3.
            if (builder.sureConfig.textSize != -1) {
                sureButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.sureConfig.textSize);
            }
            // The stored value is a colour resource id, resolved here against the dialog context;
            // -1 keeps the layout's colour.
            if (builder.sureConfig.textColorRes != -1) {
                sureButton.setTextColor(context.getResources().getColor(builder.sureConfig.textColorRes));
            }
        }

        if (builder.cancelConfig != null) {
            if (!TextUtils.isEmpty(builder.cancelConfig.text)) {
                cancelButton.setText(builder.cancelConfig.text);
            } else {
                cancelButton.setText(R.string.cc_dialog_cancel);
            }
            if (builder.cancelConfig.textSize != -1) {
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.cancelConfig.textSize);
            }
            if (builder.cancelConfig.textColorRes != -1) {
                cancelButton.setTextColor(context.getResources().getColor(builder.cancelConfig.textColorRes));
            }
        }

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, the dialog stays open after the click; the listener
                // receives this dialog as a DialogInterface and must call dismiss() itself if the
                // dialog should close.
                if (builder.listener != null) {
                    builder.listener.onSure(ConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onCancel(ConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        setContentView(dialogView);
    }

    /**
     * Size and colour are applied only when the text is non-empty, because a hidden view needs
     * neither.
     */
    private void applyTextConfig(Context context, TextView target, TextConfig textConfig) {
        if(!TextUtils.isEmpty(textConfig.text)){
            target.setVisibility(View.VISIBLE);
            target.setText(textConfig.text);
            if (textConfig.textSize != -1) {
                target.setTextSize(TypedValue.COMPLEX_UNIT_PX, textConfig.textSize);
            }
            if (textConfig.textColorRes != -1) {
                target.setTextColor(context.getResources().getColor(textConfig.textColorRes));
            }
        } else {
            target.setVisibility(View.GONE);
        }
    }

    /**
     * Every setter changes this builder and returns it for chaining. Each create() builds a new
     * dialog that keeps a reference to the same builder, so a listener set later is shared by all
     * of them.
     */
    public static class Builder {
        TextConfig titleConfig = new TextConfig();
        TextConfig messageConfig = new TextConfig();
        TextConfig contentConfig = new TextConfig();
        TextConfig sureConfig = new TextConfig();
        TextConfig cancelConfig = new TextConfig();
        ConfirmListener listener;
        boolean showTitleLine = false;

        public Builder setTitle(CharSequence text) {
            titleConfig.text = text;
            return this;
        }

        public Builder setTitleSize(float textSize) {
            titleConfig.textSize = textSize;
            return this;
        }

        /**
         * Takes a colour resource id, not an ARGB value; initView would try to resolve any packed
         * colour passed here as a resource id.
         */
        public Builder setTitleColor(@ColorRes int textColorRes) {
            titleConfig.textColorRes = textColorRes;
            return this;
        }

        public Builder setMessage(CharSequence text) {
            messageConfig.text = text;
            return this;
        }

        public Builder setMessageSize(float textSize) {
            messageConfig.textSize = textSize;
            return this;
        }

        public Builder setMessageColor(@ColorRes int textColorRes) {
            messageConfig.textColorRes = textColorRes;
            return this;
        }


        public Builder setContent(CharSequence text) {
            contentConfig.text = text;
            return this;
        }

        public Builder setContentSize(float textSize) {
            contentConfig.textSize = textSize;
            return this;
        }

        public Builder setContentColor(@ColorRes int textColorRes) {
            contentConfig.textColorRes = textColorRes;
            return this;
        }

        public Builder setSureText(CharSequence text) {
            sureConfig.text = text;
            return this;
        }

        public Builder setSureSize(float textSize) {
            sureConfig.textSize = textSize;
            return this;
        }

        public Builder setSureColor(@ColorRes int textColorRes) {
            sureConfig.textColorRes = textColorRes;
            return this;
        }

        public Builder setCancelText(CharSequence text) {
            cancelConfig.text = text;
            return this;
        }

        public Builder setCancelSize(float textSize) {
            cancelConfig.textSize = textSize;
            return this;
        }

        public Builder setCancelColor(@ColorRes int textColorRes) {
            cancelConfig.textColorRes = textColorRes;
            return this;
        }

        public Builder setListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowTitleLine(boolean showTitleLine){
            this.showTitleLine = showTitleLine;
            return this;
        }

        public ConfirmDialog create(Context context) {
            return new ConfirmDialog(context, this);
        }
    }

    /**
     * Neither callback is followed by an automatic dismiss; the handler gets the dialog so it can
     * close it.
     */
    public interface ConfirmListener {
        void onSure(DialogInterface confirmDialog);

        void onCancel(DialogInterface confirmDialog);
    }

}
