/*
 * Shows a bottom-anchored, full-width dialog for joining a group, configured entirely through the
 * Builder and laid out once, from the constructor, by init. The group name line carries a
 * clickable span that reports the group to JoinGroupClickListener. The price line highlights the
 * price for charged groups. The action button takes its text and enabled state from the button
 * status combined with the charge type. The int constants form three sets passed in by callers:
 * business types in the 1000s, button statuses in the 2000s and charge types in the 3000s.
 */
package com.quavivik.ralnotor.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.uikit.R;

import app.core.DensityUtils;

public class JoinGroupDialog extends Dialog implements View.OnClickListener {

    /**
     * 内容
     */
    public final static int BUSINESS_GROUP_SPACE = 1000;
    /**
     * 节目单
     */
    public final static int BUSINESS_PROGRAM_LIST = 1001;
    /**
     * 群已满员
     */
    public final static int GROUP_IS_FULL = 2000;
    /**
     * 申请加入
     */
    public final static int APPLY_JOIN = 2001;
    /**
     * 免费加入
     */
    public final static int FREE_JOIN = 2002;
    /**
     * 付费加入
     */
    public final static int PAY_JOIN = 2003;

    /**
     * Status that leaves the button disabled; its text depends on whether the group is charged.
     */
    public final static int NOT_JOIN = 2005;

    /**
     * 免费
     */
    public final static int GROUP_FREE = 3000;
    /**
     * 付费
     */
    public final static int GROUP_CHARGE = 3001;

    private ImageView mLiveContentBtnClose;
    private TextView mLiveContentGroupName;
    private TextView mLiveContentGroupPrice;
    private TextView mLiveContentBtnText;

    private Context mContext;
    private String mGroupName;
    private String mGroupPrice;
    private int mGroupChargeType;
    private int mGroupId;
    private int mBusinessType;
    private int mBtnStatus;
    private JoinGroupClickListener mListener;

    /**
     * Callbacks for the two interactive parts. Either may go unset, since every call site checks
     * mListener for null.
     */
    public interface JoinGroupClickListener {
        void onGroupNameClick(int groupId, String groupName);

        void onJoinClick(int joinStatus, int groupId);
    }

    /**
     * Private, so instances come only from Builder.build. init runs here, so every value must be
     * set on the Builder before build is called.
     */
    private JoinGroupDialog(Builder builder) {
        super(builder.context);
        this.mContext = builder.context;
        this.mGroupName = builder.groupName;
        this.mGroupPrice = builder.groupPrice;
        this.mBtnStatus = builder.btnStatus;
        this.mListener = builder.listener;
        this.mBusinessType = builder.businessType;
        this.mGroupChargeType = builder.groupChargeType;
        this.mGroupId = builder.groupId;
        init();
    }

    private void init() {

        // Inflated without a parent; it is installed with setContentView at the end, after the
        // window feature request.
        View view = LayoutInflater.from(mContext).inflate(R.layout.cc_uikit_join_group_dialog, null);

        mLiveContentBtnClose = (ImageView) view.findViewById(R.id.image_close);
        mLiveContentGroupName = (TextView) view.findViewById(R.id.tv_group_name);
        mLiveContentGroupPrice = (TextView) view.findViewById(R.id.tv_group_price);
        mLiveContentBtnText = (TextView) view.findViewById(R.id.tv_btn_text);

        // tempGroupName is the formatted name. It is later searched for inside the full line so
        // that the clickable span covers exactly it.
        String tempGroupName = getContext().getResources().getString(R.string.cc_uikit_group_name_format, mGroupName);

        int nameResourceId = -1;
        // The business type picks the sentence wrapped around the name, one for group space and
        // one for program list.
        switch (mBusinessType){
            case BUSINESS_GROUP_SPACE:
                nameResourceId = R.string.cc_uikit_content_group_name;
                break;
            case BUSINESS_PROGRAM_LIST:
                nameResourceId = R.string.cc_uikit_program_group_name;
                break;
            default:
                break;
        }

        String groupName = getContext().getString(nameResourceId, tempGroupName);
        SpannableStringBuilder styledNameResults = new SpannableStringBuilder(groupName);
        // Example: if the formatted name is 8 characters and starts at index 12 of the full line,
        // the span covers 12 to 20. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either end is
        // not taken into the span.
        int nameStartIndex = groupName.indexOf(tempGroupName);
        styledNameResults.setSpan(new GroupNameClick(), nameStartIndex, nameStartIndex + tempGroupName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The transparent highlight hides the colour TextView draws behind a pressed link.
        // LinkMovementMethod is what delivers taps to GroupNameClick.
        mLiveContentGroupName.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        mLiveContentGroupName.setText(styledNameResults);
        mLiveContentGroupName.setMovementMethod(LinkMovementMethod.getInstance());


        // GROUP_CHARGE
        int resourceId = -1;
        // Free groups use one string whatever the business type; charged groups choose theirs by
        // business type.
        switch (mGroupChargeType){
            case GROUP_FREE:
                resourceId = R.string.cc_uikit_content_free_join_group;
                break;

            case GROUP_CHARGE:
                switch (mBusinessType){
                    case BUSINESS_GROUP_SPACE:
                        resourceId = R.string.cc_uikit_content_pay_join_group;
                        break;
                    case BUSINESS_PROGRAM_LIST:
                        resourceId = R.string.cc_uikit_program_pay_join_group;
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        String allPrice = getContext().getString(resourceId, mGroupPrice);
        SpannableStringBuilder styledResults = new SpannableStringBuilder(allPrice);

        // Only charged groups get the price span. The price line has no movement method, so
        // GroupPriceClick only recolours and resizes the price.
        if(mGroupChargeType == GROUP_CHARGE){
            int startIndex = allPrice.indexOf(mGroupPrice);
            styledResults.setSpan(new GroupPriceClick(), startIndex, startIndex + mGroupPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mLiveContentGroupPrice.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        mLiveContentGroupPrice.setText(styledResults);

        int quitResourceId = -1;
        boolean isCanEnable = false;
        // Pay, free and apply statuses enable the button. NOT_JOIN and GROUP_IS_FULL leave it
        // disabled, and NOT_JOIN shows a stop-sale text for charged groups.
        switch (mBtnStatus){
            case PAY_JOIN:
                quitResourceId = R.string.cc_uikit_btn_text_pay_join;
                isCanEnable = true;
                break;
            case FREE_JOIN:
                quitResourceId = R.string.cc_uikit_btn_text_free_join;
                isCanEnable = true;
                break;
            case NOT_JOIN:
                if(mGroupChargeType == GROUP_CHARGE) {
                    quitResourceId = R.string.cc_uikit_btn_text_stop_sale;
                    isCanEnable = false;
                } else {
                    quitResourceId = R.string.cc_uikit_btn_text_not_join;
                    isCanEnable = false;
                }
                break;
            case APPLY_JOIN:
                quitResourceId = R.string.cc_uikit_btn_text_apply_join;
                isCanEnable = true;
                break;
            case GROUP_IS_FULL:
                quitResourceId = R.string.cc_uikit_btn_text_group_is_full;
                break;
            default:
                break;
        }

        mLiveContentBtnText.setText(getContext().getResources().getString(quitResourceId));
        mLiveContentBtnText.setEnabled(isCanEnable);

        mLiveContentBtnClose.setOnClickListener(this);
        mLiveContentBtnText.setOnClickListener(this);


        // 设置按钮选择器
        if(mGroupChargeType == GROUP_CHARGE){
            mLiveContentBtnText.setBackgroundResource(R.drawable.cc_uikit_join_group_charge_btn_selector);
        }else{
            mLiveContentBtnText.setBackgroundResource(R.drawable.cc_uikit_join_group_btn_selector);
        }

        // requestWindowFeature has to come before setContentView, which the Android window
        // enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window dialogWindow = getWindow();
        //设置位置
        dialogWindow.setGravity(Gravity.BOTTOM);

        //设置动画
        dialogWindow.setWindowAnimations(R.style.cc_uikit_popup_window_from_bottom);

        //设置背景透明
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT width together with bottom gravity makes the sheet span the screen edge to
        // edge, while its height follows the content.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The close icon only dismisses. The action button first reports the status the dialog was
        // built with and the group id, then dismisses.
        if (v.getId() == R.id.image_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_btn_text) {
            if (mListener != null) {
                mListener.onJoinClick(mBtnStatus, mGroupId);
            }
            dismiss();
        }
    }

    /**
     * Styling-only span: it applies the price colour resource and a 16 dp text size, and its
     * onClick does nothing.
     */
    class GroupPriceClick extends ClickableSpan {

        private GroupPriceClick() {
        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(R.color.cc_uikit_tip_price_color));
            ds.setTextSize(DensityUtils.dpToPx(mContext, 16f));
        }
    }

    /**
     * Reports the group id and the raw mGroupName, not the formatted text, then closes the dialog.
     */
    class GroupNameClick extends ClickableSpan {

        private GroupNameClick() {
        }

        @Override
        public void onClick(View widget) {
            if (mListener != null) {
                mListener.onGroupNameClick(mGroupId, mGroupName);
            }
            dismiss();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(R.color.cc_uikit_tip_name_color));
        }
    }

    /**
     * Collects the dialog settings. Unset ints stay 0, which matches none of the constants, and
     * each build call creates a new dialog.
     */
    public static class Builder {
        private Context context;
        private String groupName;
        private String groupPrice;
        private int btnStatus;
        private int groupChargeType;
        private int groupId;
        private int businessType;
        private JoinGroupClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public Builder setGroupPrice(String groupPrice) {
            this.groupPrice = groupPrice;
            return this;
        }

        /**
         * Stores the button status constant that init maps to a text and an enabled state.
         */
        public Builder setBtnText(int btnStatus) {
            this.btnStatus = btnStatus;
            return this;
        }

        public Builder setBusinessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setGroupChargeType(int type) {
            this.groupChargeType = type;
            return this;
        }

        public Builder setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        /**
         * The listener may be omitted; clicks then only dismiss the dialog.
         */
        public Builder setBtnClickLister(JoinGroupClickListener listener) {
            this.listener = listener;
            return this;
        }

        public JoinGroupDialog build() {
            return new JoinGroupDialog(this);
        }
    }
}
