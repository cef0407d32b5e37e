/*
 * Shows a dialog the user cannot cancel, with a title, a message, one editable field and two
 * buttons, configured through a nested Builder whose create(context) passes itself to the
 * constructor. initView reads the builder once to apply texts, sizes, colours, the input filter
 * and the input type. It also wires a clear icon that appears only while the field has text.
 * show() also focuses the field and opens the soft keyboard after a short delay, unless the
 * builder turned that off. The sure button hands the trimmed field text to the EditListener, and
 * either button simply dismisses when no listener is set.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.dialog.R;

public class EditDialog extends Dialog {

    private TextView titleTextView;
    private TextView messageTextView;
    private EditText contentEditText;
    private ImageView cancelImageView;
    private Button sureButton;
    private Button cancelButton;

    /**
     * Kept so that show() can read showKeyboard and the click handlers can read the listener at
     * the moment of use rather than at construction.
     */
    private Builder builder;


    public EditDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.cc_dialog_theme);
        this.builder = builder;
        initView(context);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the dialog window exists by the time focus and the keyboard
        // are requested.
        if (builder.showKeyboard) {
            focusAndShowKeyboard(contentEditText);
        }
    }

    /**
     * Adds the caller's watcher alongside the internal one that toggles the clear icon, so both
     * run on each edit. It can be called at any time after construction, because the field is
     * bound in the constructor.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        contentEditText.addTextChangedListener(textWatcher);
    }

    private void initView(Context context) {
        // The back key and outside taps are ignored, so only the buttons or an explicit dismiss()
        // close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Requested before setContentView at the end of initView, as Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.cc_dialog_edit, null);

        titleTextView = (TextView) dialogView.findViewById(R.id.titleTextView);
        messageTextView = (TextView) dialogView.findViewById(R.id.messageTextView);
        contentEditText = (EditText) dialogView.findViewById(R.id.contentEditText);
        cancelImageView = (ImageView) dialogView.findViewById(R.id.cancelImageView);
        sureButton = (Button) dialogView.findViewById(R.id.sureButton);
        cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);

        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        messageTextView.setHighlightColor(Color.TRANSPARENT);

        // Title and message are hidden when their text is null or empty; only the message supports
        // tappable link spans.
        applyTextConfig(context, titleTextView, builder.titleConfig);
        applyTextConfig(context, messageTextView, builder.messageConfig);

        if (builder.sureConfig != null) {
            if (!TextUtils.isEmpty(builder.sureConfig.text)) {
                sureButton.setText(builder.sureConfig.text);
            } else {
                sureButton.setText(R.string.cc_dialog_sure);
            }
            if (builder.sureConfig.textSize != -1) {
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

        // Starts hidden; the watcher below shows it as soon as the field contains text.
        cancelImageView.setVisibility(View.GONE);

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon again.
                contentEditText.setText("");
            }
        });

        if (builder.inputFilter != null) {
            // setFilters replaces every filter the field already has, including one created from
            // an XML maxLength attribute, so the builder's filter becomes the only one.
            contentEditText.setFilters(new InputFilter[]{builder.inputFilter});
        }

        // -1 means no input type was set, which keeps the layout's own type; any other value, such
        // as InputType.TYPE_CLASS_NUMBER, replaces it entirely.
        if (builder.inputType != -1) {
            contentEditText.setInputType(builder.inputType);
        }

        // Registered before the prefilled content is set below, so setting that content already
        // fires this watcher and shows the clear icon; with the order reversed, the icon would
        // stay hidden for prefilled text.
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    cancelImageView.setVisibility(View.GONE);
                } else {
                    cancelImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        if (builder.contentConfig != null) {
            if (!TextUtils.isEmpty(builder.contentConfig.text)) {
                contentEditText.setText(builder.contentConfig.text);
                // Puts the cursor after the prefilled text; for "abc" the selection is placed at
                // index 3.
                contentEditText.setSelection(contentEditText.getText().length());
            } else if (!TextUtils.isEmpty(builder.hint)) {
                contentEditText.setHint(builder.hint);
            }
            if (builder.contentConfig.textSize != -1) {
                // Raw pixels again; -1 keeps the layout's size.
                contentEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.contentConfig.textSize);
            }
            if (builder.contentConfig.textColorRes != -1) {
                contentEditText.setTextColor(context.getResources().getColor(builder.contentConfig.textColorRes));
            }
        }


        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    // The text is trimmed before delivery, so input "  42 " arrives as "42" and
                    // input of only spaces arrives as an empty string; the listener decides
                    // whether to dismiss.
                    String contentString = contentEditText.getText().toString().trim();
                    builder.listener.onConfirm(EditDialog.this, contentString);
                } else {
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    // onCancel replaces the default dismiss, so the listener must close the dialog
                    // itself.
                    builder.listener.onCancel(EditDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        setContentView(dialogView);
    }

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
     * Posted on the view with a 100 ms delay, so the focus and keyboard requests run on the UI
     * thread after the just-shown window has had time to attach.
     */
    private void focusAndShowKeyboard(final View v){
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.requestFocus();
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, 0);
            }
        }, 100);

    }

    /**
     * inputType starts at -1 and showKeyboard at true, so by default the layout's input type is
     * kept and the keyboard opens on show.
     */
    public static class Builder {
        TextConfig titleConfig = new TextConfig();
        TextConfig messageConfig = new TextConfig();
        TextConfig contentConfig = new TextConfig();
        TextConfig sureConfig = new TextConfig();
        TextConfig cancelConfig = new TextConfig();
        String hint;
        int inputType = -1;
        boolean showKeyboard = true;
        InputFilter inputFilter;
        EditListener listener;

        public Builder setTitle(CharSequence text) {
            titleConfig.text = text;
            return this;
        }

        public Builder setTitleSize(int textSize) {
            titleConfig.textSize = textSize;
            return this;
        }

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

        /**
         * Shown only when no content text is set.
         */
        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * A single filter that replaces all existing filters on the field when the dialog is
         * built.
         */
        public Builder setInputFilter(InputFilter inputFilter) {
            this.inputFilter = inputFilter;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setListener(EditListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShowKeyboard(boolean showKeyboard){
            this.showKeyboard = showKeyboard;
            return this;
        }

        public EditDialog create(Context context) {
            return new EditDialog(context, this);
        }
    }

    /**
     * onConfirm receives the trimmed field text; neither callback dismisses the dialog
     * automatically.
     */
    public interface EditListener {
        void onConfirm(DialogInterface editDialog, String content);
        void onCancel(DialogInterface editDialog);
    }

}
