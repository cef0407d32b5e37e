/*
 * A LinearLayout that inflates one group-type card (icon, title, description and fee line) and
 * fills it from XML attributes. It greys the title and description through ColorTextView when
 * disabled, highlights the "know more" phrase in the fee text and forwards clicks on that line.
 * The constructors that take attrs read the styleable values before building views, because
 * initViews applies them. setExtraView decides whether the fee line shows and tightens the top
 * margins when it does.
 */
package com.quavivik.ralnotor.group.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;

import app.core.DensityUtils;

public class GroupTypeSelectView extends LinearLayout {

    /**
     * Converted to pixels with the view's context each time setMargin runs.
     */
    private static final int TOP_MARGIN_DP = 2;
    private View backgroundView;
    private ImageView picView;//群类型的图标
    private ColorTextView titleView;//群类型的标题
    private ColorTextView descriptionView;//群类型的描述
    private TextView openFeeView;//是否收/开通费用
    private Drawable picSrc;//群类型的资源文件
    private String title;//群类型的标题
    private String description;//群类型的描述
    private OnLookMoreListener lookMoreListener;
    private String knowMoreText;
    private Context context;


    public interface OnLookMoreListener {
        void onLookMore();
    }

    public void setOnLookMoreListener(OnLookMoreListener listener) {
        this.lookMoreListener = listener;
    }

    public GroupTypeSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs);
        initViews(context);
    }

    public GroupTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initViews(context);
    }

    public GroupTypeSelectView(Context context) {
        super(context);
        this.context = context;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GroupTypeView);
        // Missing attributes yield null, which leaves the icon empty and the texts blank.
        picSrc = typedArray.getDrawable(R.styleable.GroupTypeView_group_type_pic_src);
        title = typedArray.getString(R.styleable.GroupTypeView_group_type_title);
        description = typedArray.getString(R.styleable.GroupTypeView_group_type_description);
        typedArray.recycle();
    }

    private void initViews(Context context) {
        // Inflated without a parent, so the root's own layout_ values are dropped and addView
        // gives it this LinearLayout's default params.
        View v = LayoutInflater.from(context).inflate(R.layout.cc_group_item_select_group_type, null);
        backgroundView = v.findViewById(R.id.view_background);
        picView = (ImageView) v.findViewById(R.id.iv_group_type);
        titleView = (ColorTextView) v.findViewById(R.id.tv_group_type_title);
        descriptionView = (ColorTextView) v.findViewById(R.id.tv_group_type_description);
        openFeeView = (TextView) v.findViewById(R.id.tv_group_type_open_fee);
        picView.setImageDrawable(picSrc);
        titleView.setText(title);
        descriptionView.setText(description);
        //可以了解更多的颜色，设置一下
        knowMoreText = context.getResources().getString(R.string.cc_group_fee_know_more);
        String contentText = openFeeView.getText().toString();
        // Only the first occurrence is coloured; a phrase of length 4 found at index 10 gets a
        // span over 10 to 14, with the end excluded.
        if (contentText.contains(knowMoreText)) {
            SpannableString span = new SpannableString(contentText);
            int colorStartIndex = contentText.indexOf(knowMoreText);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.cc_group_app_color)),
                    colorStartIndex, colorStartIndex + knowMoreText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            openFeeView.setText(span);
        }
        // The whole fee line is clickable, not just the highlighted phrase.
        openFeeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookMoreListener != null) {
                    lookMoreListener.onLookMore();
                }
            }
        });
        addView(v);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled state is passed down by hand because a parent's setEnabled does not reach
        // its children. The title and description then swap their colours, while the fee line
        // keeps its state.
        backgroundView.setEnabled(enabled);
        titleView.setEnabled(enabled);
        picView.setEnabled(enabled);
        descriptionView.setEnabled(enabled);
    }

    private void setMargin(View view) {
        //设置顶部间距
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only RelativeLayout and LinearLayout params get the margin; any other params type is
        // left unchanged.
        if(layoutParams instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)layoutParams;
            relativeLayoutParams.topMargin = DensityUtils.dpToPx(context,TOP_MARGIN_DP);
            view.setLayoutParams(relativeLayoutParams);
        }else if(layoutParams instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)layoutParams;
            linearLayoutParams.topMargin = DensityUtils.dpToPx(context,TOP_MARGIN_DP);
            view.setLayoutParams(linearLayoutParams);
        }
    }

    public void setExtraView(boolean needOpenFee) {
        // With the fee line shown, the title and description get 2 dp top margins. The margins are
        // not undone on the false branch, and the description stays visible in both cases.
        if (needOpenFee) {
            setMargin(titleView);
            setMargin(descriptionView);
            descriptionView.setVisibility(VISIBLE);
            openFeeView.setVisibility(VISIBLE);
        } else {
            openFeeView.setVisibility(GONE);
            descriptionView.setVisibility(VISIBLE);
        }
    }
}
