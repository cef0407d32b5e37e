/*
 * Bottom-anchored payment prompt built through PayTipDialogBuilder. The builder collects a
 * context, group name, price, button state and listener, and build() hands itself to the private
 * constructor, which copies those values and inflates the layout at once. The group name appears
 * as a tappable span that forwards to PayTipListener.onGroupNameClick. The pay button forwards to
 * onPayClick and then closes the dialog. The integer state, compared with ContentBottomState
 * codes, decides both the button label and whether taps on it go through.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.constant.ContentBottomState;

public class PayTipDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String groupName;
    private String price;
    private int state;
    private ImageView closeButton;
    private TextView groupNameView;
    private TextView priceView;
    private TextView payButton;
    private PayTipListener callback;

    /**
     * The fields are copied before initView runs because initView reads groupName, price and
     * state. The builder must carry a non-null context for the Dialog superclass.
     */
    private PayTipDialog(PayTipDialogBuilder builder) {
        super(builder.context);
        this.context = builder.context;
        this.groupName = builder.groupName;
        this.price = builder.price;
        this.state = builder.state;
        this.callback = builder.callback;
        this.initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.cc_content_dialog_content_pay_tip, null);
        closeButton = (ImageView) contentView.findViewById(R.id.live_content_btn_close);
        groupNameView = (TextView) contentView.findViewById(R.id.live_content_group_name);
        priceView = (TextView) contentView.findViewById(R.id.live_content_group_price);
        payButton = (TextView) contentView.findViewById(R.id.live_content_btn_text);
        // A null or empty group name drops the link and shows a fixed unable-to-subscribe message
        // instead. The price view becomes INVISIBLE, so it still takes its space in the layout.
        if (!TextUtils.isEmpty(this.groupName)) {
            String groupNameStr = getContext().getResources().getString(R.string.cc_content_group_name_format, this.groupName);
            String text = getContext().getString(R.string.cc_content_pay_dialog_group_name, groupNameStr);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            // The span covers the first occurrence of the formatted name inside the full sentence.
            // The sentence resource must contain that name; otherwise start is -1 and setSpan
            // throws. Example: a 6-character name found at index 4 gives a span from 4 to 10.
            int start = text.indexOf(groupNameStr);
            stringBuilder.setSpan(new GroupNameSpan(), start, start + groupNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight hides the pressed background that LinkMovementMethod draws.
            // The movement method is what lets the ClickableSpan receive taps at all.
            groupNameView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
            groupNameView.setText(stringBuilder);
            groupNameView.setMovementMethod(LinkMovementMethod.getInstance());
            priceView.setText(this.price);
            priceView.setVisibility(View.VISIBLE);
        } else {
            groupNameView.setText(getContext().getText(R.string.cc_content_programme_unable_subscribe));
            priceView.setVisibility(View.INVISIBLE);
        }
        // The full, paused-presell and invalid states disable the button, and the last two share
        // one label. Any other code enables the button with the pay-now label.
        if (state == ContentBottomState.PAY_BTN_STATE_NUMBER_FULL.getCode()) {
            payButton.setText(getContext().getResources().getString(R.string.logic_invite_group_num_limit3));
            payButton.setEnabled(false);
        } else if (state == ContentBottomState.PAY_BTN_STATE_PAUSE_PRESELL.getCode()) {
            payButton.setText(getContext().getResources().getString(R.string.cc_content_pay_pause_presell));
            payButton.setEnabled(false);
        } else if (state == ContentBottomState.PAY_BTN_STATE_INVALID.getCode()) {
            payButton.setText(getContext().getResources().getString(R.string.cc_content_pay_pause_presell));
            payButton.setEnabled(false);
        } else {
            payButton.setText(getContext().getResources().getString(R.string.cc_content_bottom_pay_now));
            payButton.setEnabled(true);
        }
        closeButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, or
        // the framework throws.
        requestWindowFeature(1);
        setContentView(contentView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.cc_uikit_popup_window_from_bottom);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Full width, content height, a transparent background and bottom gravity together make
        // the dialog a sheet that slides in from the screen bottom with the given animation.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Close only dismisses the dialog; no listener method is called.
        if (v.getId() == R.id.live_content_btn_close) {
            Log.d("TAG", "mLiveContentBtnClose");
            dismiss();
        } else if (v.getId() == R.id.live_content_btn_text) {
            // For the full and paused-presell states the tap is swallowed and the dialog stays
            // open. Otherwise the listener, if set, is notified before dismiss.
            if (state == ContentBottomState.PAY_BTN_STATE_NUMBER_FULL.getCode()) {
                return;
            }
            if (state == ContentBottomState.PAY_BTN_STATE_PAUSE_PRESELL.getCode()) {
                return;
            }
            if (PayTipDialog.this.callback != null) {
                PayTipDialog.this.callback.onPayClick();
            }
            dismiss();
        }
    }

    /**
     * Fluent builder: each setter returns the same instance. Unset fields keep Java defaults (null
     * strings, state 0, no callback). Each build() creates a new dialog from the current values.
     */
    public static class PayTipDialogBuilder {

        private Context context;
        private String groupName;
        private String price;
        private int state;
        private PayTipListener callback;

        public PayTipDialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public PayTipDialogBuilder setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public PayTipDialogBuilder setPrice(String price) {
            this.price = price;
            return this;
        }

        public PayTipDialogBuilder setState(int state) {
            this.state = state;
            return this;
        }

        public PayTipDialogBuilder setCallback(PayTipListener callback) {
            this.callback = callback;
            return this;
        }
        public PayTipDialog build(){
            return new PayTipDialog(this);
        }
    }

    /**
     * onGroupNameClick leaves the dialog open, while onPayClick is always followed by dismiss.
     * Either method may go uncalled if no listener was set.
     */
    public interface PayTipListener {
        void onPayClick();

        void onGroupNameClick();
    }

    /**
     * Inner class so it can reach the dialog's callback. Overriding updateDrawState without
     * calling super keeps the name from being underlined and paints it in the pay-tip name color
     * instead of the link color.
     */
    class GroupNameSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (PayTipDialog.this.callback != null) {
                PayTipDialog.this.callback.onGroupNameClick();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(R.color.cc_content_pay_tip_name_color));
        }
    }

    class PriceColorSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(R.color.cc_content_pay_tip_price_color));
        }
    }
}
