/*
 * Shows a dialog the user cannot cancel, with an optional drawable at the top instead of a title,
 * then message and content text and two text-view buttons. Everything is configured through a
 * nested Builder whose create(context) hands itself to the constructor. initView applies the
 * builder once: the image and texts are hidden when unset, while the buttons fall back to string
 * resources. Button clicks go to the ImageDialogListener when one is present; otherwise they
 * dismiss the dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.dialog.R;

public class ImageDialog extends Dialog {

    private ImageView titleImageView;
    private TextView messageTextView;
    private TextView contentTextView;
    private TextView sureButton;
    private TextView cancelButton;

    /**
     * The click handlers read builder.listener when clicked, so calling setListener on the builder
     * after create() still takes effect.
     */
    private Builder builder;


    public ImageDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.cc_dialog_theme);
        this.builder = builder;
        initView(context);
    }

    private void initView(Context context) {
        // With both flags off, the back key and outside taps leave the dialog open; only the
        // buttons or dismiss() close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Must come before setContentView at the end of initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.cc_dialog_alert_v2, null);

        titleImageView = (ImageView) dialogView.findViewById(R.id.titleImageView);
        messageTextView = (TextView) dialogView.findViewById(R.id.messageTextView);
        contentTextView = (TextView) dialogView.findViewById(R.id.contentTextView);
        // In this layout, sure and cancel are TextViews rather than Buttons, but they get the same
        // text, size, colour and click handling.
        sureButton = (TextView) dialogView.findViewById(R.id.sureButton);
        cancelButton = (TextView) dialogView.findViewById(R.id.cancelButton);

        // Link spans in the message and content respond to taps, and no highlight is painted on a
        // tapped link.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        messageTextView.setHighlightColor(Color.TRANSPARENT);
        contentTextView.setHighlightColor(Color.TRANSPARENT);

        // When iconResId is -1, the image view is removed from the layout, so the dialog starts
        // with the message.
        applyIconConfig(context, titleImageView, builder.imageConfig);
        applyTextConfig(context, messageTextView, builder.messageConfig);
        applyTextConfig(context, contentTextView, builder.contentConfig);

        // The buttons always stay visible: empty text falls back to cc_dialog_sure and
        // cc_dialog_cancel, and a size or colour of -1 keeps the layout's value.
        if (builder.sureConfig != null) {
            if (!TextUtils.isEmpty(builder.sureConfig.text)) {
                sureButton.setText(builder.sureConfig.text);
            } else {
                sureButton.setText(R.string.cc_dialog_sure);
            }
            if (builder.sureConfig.textSize != -1) {
                // Sizes are raw pixels; setSureSize(36f) on a screen of density 3 looks like 12sp.
                sureButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.sureConfig.textSize);
            }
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
                if (builder.listener != null) {
                    // With a listener set, the dialog is not dismissed here; onSure must close it
                    // if it should close.
                    builder.listener.onSure(ImageDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onCancel(ImageDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        setContentView(dialogView);
    }

    /**
     * -1 is the only value treated as "no image"; every other id is passed to setImageResource.
     */
    private void applyIconConfig(Context context, ImageView targetView, IconConfig iconConfig){
        if(iconConfig.iconResId != -1){
            targetView.setVisibility(View.VISIBLE);
            targetView.setImageResource(iconConfig.iconResId);
        } else {
            targetView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view and skips size and colour, because a hidden view needs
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
     * Setters change this builder and return it. Every dialog created from it keeps a reference to
     * it, so a builder reused for several dialogs shares its listener among them.
     */
    public static class Builder {
        IconConfig imageConfig = new IconConfig();
        TextConfig messageConfig = new TextConfig();
        TextConfig contentConfig = new TextConfig();
        TextConfig sureConfig = new TextConfig();
        TextConfig cancelConfig = new TextConfig();
        ImageDialogListener listener;

        /**
         * Expects a drawable resource id, which is resolved when the dialog is built.
         */
        public Builder setImage(@DrawableRes int drawableRes){
            imageConfig.iconResId = drawableRes;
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

        /**
         * Takes a colour resource id, not an ARGB value; it is resolved with getColor when the
         * dialog is built.
         */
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

        public Builder setListener(ImageDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ImageDialog create(Context context) {
            return new ImageDialog(context, this);
        }
    }

    /**
     * Neither callback is followed by an automatic dismiss; the DialogInterface argument lets the
     * handler close the dialog.
     */
    public interface ImageDialogListener {
        void onSure(DialogInterface imageDialog);

        void onCancel(DialogInterface imageDialog);
    }

}
