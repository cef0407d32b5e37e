/*
 * Shows HTML text in a WebView inside a full-theme dialog, with a title and either a button bar or
 * a close icon. The nested builder collects TextConfig holders, a title-line flag, a mode and a
 * listener; create passes it to the constructor, which applies everything once in initView.
 * MODE_FULL shows the bottom line and buttons and hides the close icon; MODE_SIMPLE does the
 * opposite. The listener is read at click time, and without one each control just dismisses.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.dialog.R;

public class WebAlertDialog extends Dialog {
    private WebView policyWebView;
    private ImageView closeButton;
    private View titleLine;
    private RelativeLayout contentLayout;
    private View bottomLine;
    private View buttonBar;
    private TextView titleView;
    private Button sureButton;
    private Button cancelButton;
    private WebDialogBuilder builder;

    /**
     * Uses the full-screen theme; the content inset comes from adjustContentMargin, not from the
     * window size.
     */
    public WebAlertDialog(@NonNull Context context, WebDialogBuilder builder) {
        super(context, R.style.cc_dialog_full_theme);
        this.builder = builder;
        initView(context);
    }

    /**
     * Example: 12 dp at density 3 gives 36 + 0.5 = 36.5, truncated to 36 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initView(Context context) {
        // Outside touches and Back are ignored, so only the controls below or a listener can close
        // the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.cc_dialog_webview_alert, null);
        titleView = (TextView) dialogView.findViewById(R.id.webtitleTextView);
        sureButton = (Button) dialogView.findViewById(R.id.sureButton);
        cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        titleLine = dialogView.findViewById(R.id.title_line);
        policyWebView = (WebView) dialogView.findViewById(R.id.policy_webview);
        contentLayout = (RelativeLayout) dialogView.findViewById(R.id.view_dialog_content);
        bottomLine = dialogView.findViewById(R.id.view_bottom_line);
        buttonBar = dialogView.findViewById(R.id.view_cancel_sure);
        closeButton = (ImageView) dialogView.findViewById(R.id.iv_close);
        // Runs before applyTextConfig, so an empty title hides the title view even in MODE_FULL.
        applyMode();
        adjustContentMargin(context);
        applyTextConfig(context, titleView, builder.titleConfig);
        loadPolicy(policyWebView, builder.sureConfig);
        // Defaults to false, so the line stays hidden unless setTitleLineVisible(true) is called.
        if (builder.titleLineVisible) {
            titleLine.setVisibility(View.VISIBLE);
        } else {
            titleLine.setVisibility(View.GONE);
        }
        if (builder.cancelConfig != null) {
            if (!TextUtils.isEmpty(builder.cancelConfig.text)) {
                sureButton.setText(builder.cancelConfig.text);
            } else {
                sureButton.setText(R.string.cc_dialog_sure);
            }
            if (builder.cancelConfig.textSize != -1) {
                sureButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.cancelConfig.textSize);
            }
            if (builder.cancelConfig.textColorRes != -1) {
                sureButton.setTextColor(context.getResources().getColor(builder.cancelConfig.textColorRes));
            }
        }

        if (builder.contentConfig != null) {
            if (!TextUtils.isEmpty(builder.contentConfig.text)) {
                cancelButton.setText(builder.contentConfig.text);
            } else {
                cancelButton.setText(R.string.cc_dialog_cancel);
            }
            if (builder.contentConfig.textSize != -1) {
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.contentConfig.textSize);
            }
            if (builder.contentConfig.textColorRes != -1) {
                cancelButton.setTextColor(context.getResources().getColor(builder.contentConfig.textColorRes));
            }
        }

        // With a listener set, onSure must dismiss the dialog itself; otherwise the tap only
        // reports.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onSure(WebAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        // As with the sure button, a set listener replaces the default dismissal.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onCancel(WebAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onSure(WebAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        setContentView(dialogView);
    }

    /**
     * Skipped entirely when no window manager or display is available, leaving the layout's
     * margins.
     */
    private void adjustContentMargin(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            Display display = windowManager.getDefaultDisplay();
            if (null != display) {
                display.getMetrics(metrics);
                // Example: a display 2000 px tall gives a 140 px top margin; the side margins are
                // 12 dp and the bottom margin is 0.
                int topMargin = (int) (metrics.heightPixels * .07);
                // The cast requires contentLayout to sit inside a RelativeLayout; any other parent
                // makes this throw ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                params.setMargins(dpToPx(context, 12), topMargin, dpToPx(context, 12), 0);
                contentLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Mode values other than the two constants change nothing, leaving visibilities as inflated.
     */
    private void applyMode() {
        if (builder.mode == WebDialogBuilder.MODE_FULL) {
            titleView.setVisibility(View.VISIBLE);
            policyWebView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
            buttonBar.setVisibility(View.VISIBLE);
        } else if (builder.mode == WebDialogBuilder.MODE_SIMPLE) {
            titleView.setVisibility(View.VISIBLE);
            policyWebView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.GONE);
            buttonBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as elsewhere: null or empty text sets the view to GONE, size is in pixels, and -1
     * keeps the layout values.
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
     * A null config or empty text leaves the WebView blank. Otherwise the text is loaded as UTF-8
     * HTML with no base or history URL, so relative links do not resolve.
     */
    private void loadPolicy(WebView policyWebView, TextConfig textConfig) {
        if (null == textConfig || TextUtils.isEmpty(textConfig.text)) {
            return;
        }
        final String agreementContent = textConfig.text.toString();
        policyWebView.loadDataWithBaseURL(null, agreementContent, "text/html", "utf-8", null);
    }

    /**
     * Both methods receive the dialog so handlers can dismiss it themselves.
     */
    public interface WebDialogListener {
        void onSure(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    /**
     * Defaults: MODE_FULL, title line hidden, every TextConfig empty with -1 size and color.
     */
    public static class WebDialogBuilder {
        public static final int MODE_FULL = 1;
        public static final int MODE_SIMPLE = 2;
        TextConfig titleConfig = new TextConfig();
        TextConfig sureConfig = new TextConfig();
        TextConfig cancelConfig = new TextConfig();
        TextConfig contentConfig = new TextConfig();
        boolean titleLineVisible = false;
        int mode = MODE_FULL;
        WebDialogListener listener;

        public WebDialogBuilder setTitle(CharSequence title) {
            this.titleConfig.text = title;
            return this;
        }

        public WebDialogBuilder setTitleSize(float pixel) {
            this.titleConfig.textSize = pixel;
            return this;
        }

        public WebDialogBuilder setTitleColor(@ColorRes int colorResId) {
            this.titleConfig.textColorRes = colorResId;
            return this;
        }

        public WebDialogBuilder setSureText(CharSequence sureText) {
            this.sureConfig.text = sureText;
            return this;
        }

        public WebDialogBuilder setSureTextSize(float pixel) {
            this.sureConfig.textSize = pixel;
            return this;
        }

        public WebDialogBuilder setSureColor(@ColorRes int colorResId) {
            this.sureConfig.textColorRes = colorResId;
            return this;
        }

        public WebDialogBuilder setCancelText(CharSequence sureText) {
            this.cancelConfig.text = sureText;
            return this;
        }

        public WebDialogBuilder setCancelTextSize(float pixel) {
            this.cancelConfig.textSize = pixel;
            return this;
        }

        public WebDialogBuilder setCancelColor(@ColorRes int colorResId) {
            this.cancelConfig.textColorRes = colorResId;
            return this;
        }

        public WebDialogBuilder setContent(CharSequence content) {
            this.contentConfig.text = content;
            return this;
        }

        public WebDialogBuilder setContentSize(float pixel) {
            this.contentConfig.textSize = pixel;
            return this;
        }

        public WebDialogBuilder setContentColor(@ColorRes int colorResId) {
            this.contentConfig.textColorRes = colorResId;
            return this;
        }

        public WebDialogBuilder setListener(WebDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialogBuilder setTitleLineVisible(boolean visible) {
            this.titleLineVisible = visible;
            return this;
        }

        /**
         * Accepts any int, but only MODE_FULL or MODE_SIMPLE affects visibility.
         */
        public WebDialogBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * Each dialog keeps this builder, so its listener field is shared by every dialog it
         * creates.
         */
        public WebAlertDialog create(Context context) {
            return new WebAlertDialog(context, this);
        }
    }
}
