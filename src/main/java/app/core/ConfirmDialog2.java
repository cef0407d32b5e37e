/*
 * Builds a confirmation dialog that cannot be cancelled from settings gathered in its nested
 * builder. The builder fills IconConfig and TextConfig holders, where -1 and empty text mean
 * "unset". create passes the builder to the constructor, which inflates the layout and applies
 * every setting once in initView. Empty texts and unset icons hide their views. The sure area
 * calls the builder's listener, looked up at click time, or dismisses the dialog when none is set;
 * the close icon only dismisses.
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

public class ConfirmDialog2 extends Dialog {
    /**
     * Kept after construction because the click handler reads builder.listener when tapped, so
     * setListener called after create still takes effect.
     */
    private ConfirmDialogBuilder builder;
    private ImageView titleIcon;
    private TextView messageView;
    private TextView contentView;
    private TextView sureButton;
    private ImageView closeButton;
    private ImageView leftIcon;

    public ConfirmDialog2(@NonNull Context context, ConfirmDialogBuilder builder) {
        super(context, R.style.cc_dialog_theme);
        this.builder = builder;
        initView(context);
    }

    private void initView(Context context) {
        // With both cancel paths off, neither an outside touch nor Back closes the dialog. Only
        // the close icon, the sure area without a listener, or a listener calling dismiss can
        // close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.cc_dialog_alert_confirm_v2, null);
        titleIcon = (ImageView) dialogView.findViewById(R.id.titleImageView);
        messageView = (TextView) dialogView.findViewById(R.id.messageTextView);
        contentView = (TextView) dialogView.findViewById(R.id.contentTextView);
        sureButton = (TextView) dialogView.findViewById(R.id.sureButton);
        closeButton = (ImageView) dialogView.findViewById(R.id.iv_close);
        leftIcon = (ImageView) dialogView.findViewById(R.id.leftButtonImageView);

        // LinkMovementMethod makes ClickableSpans inside message and content texts respond to
        // taps; the transparent highlight hides the tap flash on the link.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
        contentView.setHighlightColor(Color.TRANSPARENT);
        // The title icon stays GONE unless setTitleIcon stored a resource id other than -1.
        applyIconConfig(context, titleIcon, builder.titleIcon);
        applyTextConfig(context, messageView, builder.messageConfig);
        applyTextConfig(context, contentView, builder.contentConfig);

        applyIconConfig(context, leftIcon, builder.leftIcon);

        // The check is always true because the builder creates sureConfig eagerly. Null or empty
        // text falls back to the cc_dialog_sure string, so the button is never blank.
        if (builder.sureConfig != null) {
            if (!TextUtils.isEmpty(builder.sureConfig.text)) {
                sureButton.setText(builder.sureConfig.text);
            } else {
                sureButton.setText(R.string.cc_dialog_sure);
            }
            // Size is in raw pixels, not sp; -1 keeps the size from the layout.
            if (builder.sureConfig.textSize != -1) {
                sureButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.sureConfig.textSize);
            }
            if (builder.sureConfig.textColorRes != -1) {
                sureButton.setTextColor(context.getResources().getColor(builder.sureConfig.textColorRes));
            }
        }

        // The listener sits on the viewSure container, not on sureButton, so the whole area is
        // tappable. When a listener is set it must dismiss the dialog itself.
        dialogView.findViewById(R.id.viewSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onSure(ConfirmDialog2.this);
                } else {
                    dismiss();
                }
            }
        });

        // Ignores builder.listener entirely, so onSure is never called from here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(dialogView);
    }

    /**
     * Null or empty text sets the view to GONE so it takes no space. Example: text "Hi" with size
     * 42f and color -1 shows "Hi" at 42 px in the layout's color.
     */
    private void applyTextConfig(Context context, TextView textView, TextConfig textConfig) {
        if (!TextUtils.isEmpty(textConfig.text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textConfig.text);
            if (textConfig.textSize != -1) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textConfig.textSize);
            }
            if (textConfig.textColorRes != -1) {
                textView.setTextColor(context.getResources().getColor(textConfig.textColorRes));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * An id of -1 hides the view; any other id is shown as the drawable, so an invalid id fails
     * inside setImageResource.
     */
    private void applyIconConfig(Context context, ImageView iconView, IconConfig iconConfig) {
        if (iconConfig.iconResId != -1) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconConfig.iconResId);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the dialog so the handler can dismiss it or leave it open.
     */
    public interface ConfirmDialogListener {
        void onSure(DialogInterface dialog);
    }

    /**
     * Each field starts as a fresh holder with -1 sentinels. Setters mutate it in place and return
     * this for chaining.
     */
    public static class ConfirmDialogBuilder {
        IconConfig titleIcon = new IconConfig();
        TextConfig messageConfig = new TextConfig();
        TextConfig contentConfig = new TextConfig();
        TextConfig sureConfig = new TextConfig();
        IconConfig leftIcon = new IconConfig();
        ConfirmDialogListener listener;

        public ConfirmDialogBuilder setTitleIcon(@DrawableRes int titleIconDrawableResId) {
            this.titleIcon.iconResId = titleIconDrawableResId;
            return this;
        }

        public ConfirmDialogBuilder setLeftIcon(@DrawableRes int leftIconDrawableResId) {
            this.leftIcon.iconResId = leftIconDrawableResId;
            return this;
        }

        public ConfirmDialogBuilder setMessage(CharSequence message) {
            this.messageConfig.text = message;
            return this;
        }

        /**
         * Takes pixels, which applyTextConfig passes with COMPLEX_UNIT_PX; convert sp or dp values
         * before calling.
         */
        public ConfirmDialogBuilder setMessageSize(float pixel) {
            this.messageConfig.textSize = pixel;
            return this;
        }

        public ConfirmDialogBuilder setMessageColor(@ColorRes int colorResId) {
            this.messageConfig.textColorRes = colorResId;
            return this;
        }

        public ConfirmDialogBuilder setContent(CharSequence content) {
            this.contentConfig.text = content;
            return this;
        }

        public ConfirmDialogBuilder setContentSize(float pixel) {
            this.contentConfig.textSize = pixel;
            return this;
        }

        public ConfirmDialogBuilder setContentColor(@ColorRes int colorResId) {
            this.contentConfig.textColorRes = colorResId;
            return this;
        }

        public ConfirmDialogBuilder setSureText(CharSequence sureText) {
            this.sureConfig.text = sureText;
            return this;
        }

        public ConfirmDialogBuilder setSureSize(float pixel) {
            this.sureConfig.textSize = pixel;
            return this;
        }

        public ConfirmDialogBuilder setSureColor(@ColorRes int colorResId) {
            this.sureConfig.textColorRes = colorResId;
            return this;
        }

        public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each dialog keeps a reference to this builder, so dialogs created from one builder share
         * its listener field.
         */
        public ConfirmDialog2 create(Context context) {
            return new ConfirmDialog2(context, this);
        }
    }
}
