/*
 * Shows one programme card with a cover image, a name, a subscriber count and a subscribe button,
 * and passes its two taps to a SubscribeActionListener. The constructor builds the image options
 * before initView. initView inflates the layout, wires both click targets and ends with resetView,
 * so the card starts with the placeholder cover, an empty name, a zero count and the
 * not-subscribed style. updateProgramView fills all four parts from a ProgrammeItem2Vo.
 * updateSubscribeCount and updateSubscribeState can also be called on their own to refresh the
 * card after a subscribe action.
 */
package com.quavivik.ralnotor.content.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.content.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.core.ClickThrottle;
import app.core.Logger;
import app.core.ImageLoaderHelper;
import app.core.NumberFormatUtils;

public class ContentProgramItemView extends LinearLayout implements View.OnClickListener {

    private ImageView coverIv,subscribeIv;
    private TextView programmeNameTv,subscribeTv, readCountTv;
    private LinearLayout subscribeLayout;
    /**
     * Built once per view with the square placeholder drawable and reused for every cover load.
     */
    private DisplayImageOptions imageOptions = null;
    private SubscribeActionListener subscribeActionListener;
    private Context context;

    public ContentProgramItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Must run before initView, because the options are created here while initView's
        // resetView only sets the placeholder directly.
        imageOptions = ImageLoaderHelper.getInstance().buildOptions(R.drawable.cc_core_default_holder_square);

        initView();
    }

    public ContentProgramItemView(Context context) {
        this(context, null);
    }

    public ContentProgramItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(){
        View rootView = LayoutInflater.from(context).inflate(R.layout.cc_content_item_content_belong_programme, null);
        coverIv = rootView.findViewById(R.id.live_content_programme_cover);
        subscribeLayout = rootView.findViewById(R.id.live_content_program_subscribe_llayout);
        subscribeTv = rootView.findViewById(R.id.live_content_program_subscribe_tv);
        subscribeIv = rootView.findViewById(R.id.live_content_program_subscribe_iv);
        programmeNameTv = rootView.findViewById(R.id.live_content_programme_name_tv);
        readCountTv = rootView.findViewById(R.id.live_content_read_count_tv);
        // The subscribe button is made visible here and never hidden. Only its text, background,
        // colour and icon change with the state.
        subscribeLayout.setVisibility(VISIBLE);
        subscribeLayout.setOnClickListener(this);
        rootView.findViewById(R.id.live_content_program_item_view).setOnClickListener(this);
        rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rootView);
        resetView();
    }

    public void updateProgramView(ProgrammeItem2Vo programmeItem2Vo) {
        // A null item is logged and ignored, so the card keeps whatever it showed before.
        if (programmeItem2Vo == null){
            Logger.d("ContentProgramItemView", "ContentProgramItemView updateProgramView --> programmeItem2Vo is null ... ");
            return;
        }
        ImageLoaderHelper.getInstance().displayImage(programmeItem2Vo.getCoverUrl(), coverIv, imageOptions);
        programmeNameTv.setText(programmeItem2Vo.getSeriesName());
        updateSubscribeCount(programmeItem2Vo.getSubscribeCount());
        updateSubscribeState(programmeItem2Vo.isHasSubscribe());
    }

    /**
     * 刷新内容所属专辑关注数
     */
    public void updateSubscribeCount(int count){

        // Counts of zero or less, including negatives, show the "none" string instead of a
        // formatted number.
        if (count > 0) {
            String countStr = NumberFormatUtils.formatWanCount(getContext(), count);
            readCountTv.setText(getContext().getString(R.string.cc_content_programme_subscribe_count_format, countStr));
        } else {
            readCountTv.setText(getContext().getString(R.string.cc_content_programme_subscribe_count_none));
        }

    }


    /**
     * 刷新内容所属专辑关注状态
     */
    public void updateSubscribeState(boolean hasSubscribed){

        // The not-subscribed style shows the icon. The subscribed style hides it with GONE, which
        // also frees its space in the button.
        if (!hasSubscribed){
            subscribeTv.setText(getResources().getString(R.string.cc_content_programme_subscribe));
            subscribeLayout.setBackgroundResource(R.drawable.cc_content_btn_bg_program_follow);
            subscribeTv.setTextColor(getResources().getColor(R.color.cc_content_follow_color));
            subscribeIv.setVisibility(VISIBLE);
        } else {
            subscribeTv.setText(getResources().getString(R.string.cc_content_programme_subscribed));
            subscribeLayout.setBackgroundResource(R.drawable.cc_content_btn_bg_program_un_follow);
            subscribeTv.setTextColor(getResources().getColor(R.color.cc_content_un_follow_color));
            subscribeIv.setVisibility(GONE);
        }


    }

    /**
     * 重置专辑item
     */
    public void resetView(){
        coverIv.setImageResource(R.drawable.cc_core_default_holder_square);
        programmeNameTv.setText("");
        // The zero text here comes from the follow-count format filled with "0", not from the
        // string updateSubscribeCount uses for zero.
        readCountTv.setText(getContext().getString(R.string.cc_content_follow_count, "0"));
        updateSubscribeState(false);
    }


    /**
     * Receives the subscribe-button tap and the tap on the card body.
     */
    public interface SubscribeActionListener{
        void onSubscribeClick();
        void onItemClick();
    }


    public void setSubscribeActionClickListener(SubscribeActionListener listener){
        this.subscribeActionListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.live_content_program_subscribe_llayout ){
            // Subscribe taps are dropped whenever ClickThrottle.isTooSoon() returns true. Taps on
            // the card body below have no such check.
            if(subscribeActionListener != null && !ClickThrottle.isTooSoon()){
                Logger.d("ContentProgramItemView", " ContentProgramItemView  onClick .... ");
                subscribeActionListener.onSubscribeClick();
            }
        }else if(v.getId() == R.id.live_content_program_item_view){
            if(subscribeActionListener != null){
                subscribeActionListener.onItemClick();
            }
        }
    }

}
