/*
 * Builds a two-button dialog whose title, labels, body view and title style come from optional
 * objects set on its builder. create substitutes a dismissing listener when none is given, so the
 * buttons always have a handler. The private constructor copies the builder's fields and builds
 * the view once. The window is set to 270 dp wide with wrapped height.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.dialog.R;

public class SimpleDialog extends Dialog {
    private SimpleDialogStyle style;
    private DialogActionListener listener;
    private SimpleDialogContent content;

    /**
     * Private, so dialogs come only from create, which guarantees listener is non-null.
     */
    private SimpleDialog(@NonNull Context context, SimpleDialogBuilder builder) {
        super(context, R.style.cc_dialog_theme);
        this.style = builder.style;
        this.listener = builder.listener;
        this.content = builder.content;
        initView(context);
    }

    private void initView(Context context) {
        // Outside touches and Back are ignored; only the button handlers can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.cc_dialog_simple, null);

        FrameLayout contentFrame = (FrameLayout) dialogView.findViewById(R.id.frame_content);
        TextView titleView = (TextView) dialogView.findViewById(R.id.text_title);
        Button negativeButton = (Button) dialogView.findViewById(R.id.btn_negative);
        Button positiveButton = (Button) dialogView.findViewById(R.id.btn_positive);

        // A null style leaves the title's gravity, line limit and color as inflated.
        if (style != null) {
            titleView.setGravity(style.gravity);
            titleView.setMaxLines(style.maxLines);
            titleView.setTextColor(contentFrame.getResources().getColor(style.textColorRes));
        }

        // A null content leaves the layout's own texts. A custom view that already has a parent
        // makes addView throw, so reuse one only after removing it.
        if (content != null) {
            titleView.setText(content.getTitle());
            negativeButton.setText(content.getNegativeText());
            positiveButton.setText(content.getPositiveText());

            View customView = content.getCustomView();
            if (customView != null) {
                contentFrame.addView(customView);
            }
        }

        // The listener decides whether the dialog closes; DismissDialogListener always dismisses.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegative(SimpleDialog.this);
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositive(SimpleDialog.this);
            }
        });

        setContentView(dialogView);

        // Applied after setContentView so the size overrides the theme's window size.
        Window window = getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dpToPx(context, 270);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Rounds half up: 270 dp at density 2.75 is 742.5, plus 0.5 gives 743 px.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class SimpleDialogBuilder {
        SimpleDialogStyle style;
        DialogActionListener listener;
        SimpleDialogContent content;

        public SimpleDialogBuilder setStyle(SimpleDialogStyle style) {
            this.style = style;
            return this;
        }

        public SimpleDialogBuilder setListener(DialogActionListener listener) {
            this.listener = listener;
            return this;
        }

        public SimpleDialogBuilder setContent(SimpleDialogContent content) {
            this.content = content;
            return this;
        }

        public SimpleDialog create(Context context) {
            if (listener == null) {
                listener = new DismissDialogListener();
            }

            return new SimpleDialog(context, this);
        }
    }

    /**
     * Default handler used by create; both buttons just dismiss the dialog.
     */
    public static class DismissDialogListener implements DialogActionListener {

        @Override
        public void onPositive(Dialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onNegative(Dialog dialog) {
            dialog.dismiss();
        }
    }
}
