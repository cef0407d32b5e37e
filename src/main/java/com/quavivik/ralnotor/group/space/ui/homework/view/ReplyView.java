/*
 * Shows a preview of replies under a post as a bubble with an optional arrow. setData rebuilds up
 * to maxShownCount rows, each a TextView of spannable "name:content" text, and adds a "look all"
 * row when the total exceeds that limit. Names are ClickableSpans that report user ids to
 * OnReplyListener.onUserClick, finding the reply through the TextView's tag. A tap on the group
 * reports the index set by setIndex. Top-level replies by currentUserId get a badge image and a
 * different name color.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.group.space.R;
import app.core.SpanHelper.CenterAlignImageSpan;

import java.util.List;

import app.core.ClickThrottle;
import app.core.DensityUtils;

/**
 * <p>
 * 回复控件
 */
public class ReplyView extends LinearLayout implements View.OnClickListener {

    /**
     * 三角形指示箭头UI
     */
    private View upArrow;

    /**
     * 回复多条group
     */
    private LinearLayout replyGroup;

    /**
     * 当前位置
     */
    private int index;

    /**
     * 回复条数
     */
    private int maxShownCount = 5;

    /**
     * 总数
     */
    private int totalCount;

    /**
     * 当前uid
     */
    private long currentUserId;

    /**
     * May be null; group taps and name-span taps are then ignored.
     */
    private OnReplyListener listener;

    /**
     * Every constructor calls init, so the view works whether it is created in code or inflated
     * from XML.
     */
    public ReplyView(Context context) {
        super(context);
        init();
    }

    public ReplyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReplyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cc_group_space_reply_view, this, true);

        setOrientation(VERTICAL);
        bindViews();
    }

    private void bindViews() {

        upArrow = findViewById(R.id.iv_up);
        replyGroup = (LinearLayout) findViewById(R.id.reply_group);
        replyGroup.setOnClickListener(this);
    }

    /**
     * Null or empty data leaves the current rows untouched.
     */
    public void setData(List<ReplyItemVO> data, long uid, int total) {
        if (data == null || data.size() == 0) {
            return;
        }

        // A repeated total skips the rebuild even if the list contents changed. Because totalCount
        // starts at 0, a first call with total 0 is skipped as well.
        if (totalCount == total) {
            return;
        }

        currentUserId = uid;
        totalCount = total;
        // Old rows are removed first, because each rebuild adds every row again.
        replyGroup.removeAllViews();

        // The loop stops after maxShownCount rows, e.g. with 8 items and a total of 12, it shows 5
        // rows followed by a "look all" row for 12.
        int i = 0;
        for (ReplyItemVO vo : data) {
            View itemView = createReplyItemView(vo, i);
            replyGroup.addView(itemView);
            i++;
            if (i == maxShownCount) {
                break;
            }
        }

        // The check uses the server total, not data.size(): 3 items with a total of 7 still add
        // the "look all" row.
        if (totalCount > maxShownCount) {
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = DensityUtils.dp2px(getContext(), 10);
            replyGroup.addView(buildLookAllView(totalCount), lp);
        }

    }

    /**
     * The arrow and the bubble background change together; resource 0 removes the background.
     */
    public void setArrowVisible(boolean visible) {
        upArrow.setVisibility(visible ? VISIBLE : GONE);
        replyGroup.setBackgroundResource(visible ? R.drawable.cc_group_space_reply_bg : 0);
    }

    private View buildLookAllView(int count) {

        TextView textView = new TextView(getContext());
        textView.setTextSize(13);
        textView.setIncludeFontPadding(false);
        textView.setTextColor(getResources().getColor(R.color.cc_group_space_app_color));
        textView.setText(getContext().getString(R.string.cc_group_space_detail_item_look_all_text, count));
        textView.setGravity(Gravity.CENTER);

        Drawable drawable = getResources().getDrawable(R.drawable.cc_group_space_arrow_minimum_blue);
        // setCompoundDrawables draws with the bounds exactly as given, so they must be set first
        // or the arrow would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 2));
        textView.setCompoundDrawables(null, null, drawable, null);

        return textView;
    }

    private View createReplyItemView(ReplyItemVO reply, int position) {

        // With a null parent, the inflated root gets no layout params; the cast below requires
        // tv_second's parent in that layout to be a FrameLayout.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cc_group_space_reply_item_view, null);
        TextView replyText = (TextView) itemView.findViewById(R.id.tv_second);

        // Own top-level replies start with the badge, then two spaces, then the usual text.
        if (isTopLevelOwnReply(reply)) {
            replyText.setText(buildTeacherBadge());
            replyText.append("  ");
            replyText.append(buildContentText(reply));
        } else {
            replyText.setText(buildContentText(reply));
        }

        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // stops the tapped span from flashing. The tag is how the spans find the reply in onClick.
        replyText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        replyText.setMovementMethod(LinkMovementMethod.getInstance());
        replyText.setTag(reply);

        // Every row after the first gets a 6dp top gap; the params are changed in place before the
        // row is added.
        if (position != 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) replyText.getLayoutParams();
            lp.topMargin = DensityUtils.dp2px(getContext(), 6);
        }

        return itemView;
    }

    /**
     * 回复数据转换
     *
     * @param replyItemVO
     * @return
     */
    private SpannableStringBuilder buildContentText(ReplyItemVO replyItemVO) {

        // A missing creator leaves the name empty, so the name span covers no characters.
        String name = "";
        UserVO userVO = replyItemVO.getCreatedUser();
        if (userVO != null) {
            name = userVO.getDisplayName();
        }

        SpannableStringBuilder ssb;
        int start;

        // A positive parent id with a known parent user selects the reply-to-reply format: name,
        // the comment resource string, then "parent:content". For example, creator "Ann", parent
        // "Bo" and content " hi " give "Ann" + that string + "Bo:hi", with spans on "Ann" and
        // "Bo".
        if (replyItemVO.getParentId() > 0 && replyItemVO.getParentCreatedUser() != null) {

            String replyName = replyItemVO.getParentCreatedUser().getDisplayName();
            String replyNameColon = replyName + ":" + replyItemVO.getContent().trim();
            ssb = new SpannableStringBuilder(replyNameColon);
            // The name leads the string, so indexOf returns 0 and the span starts at the first
            // character.
            start = replyNameColon.indexOf(replyName);
            ssb.setSpan(new ParentNameSpan(), start, start + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String name2 = name + getResources().getString(R.string.cc_group_space_detail_head_comment);
            SpannableStringBuilder ssb2 = new SpannableStringBuilder(name2);
            start = name2.indexOf(name);
            ssb2.setSpan(new UserNameSpan(isTopLevelOwnReply(replyItemVO)), start, start + name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ssb2.append(ssb);
        } else {

            // Plain format "name:content", with the content trimmed and a span on the name.
            String nameColon = name + ":" + replyItemVO.getContent().trim();
            ssb = new SpannableStringBuilder(nameColon);
            start = nameColon.indexOf(name);
            ssb.setSpan(new UserNameSpan(isTopLevelOwnReply(replyItemVO)), start, start + name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }
    }

    /**
     * Uses a single placeholder character covered by a vertically centered image span of 28 by 15
     * dp.
     */
    private SpannableString buildTeacherBadge() {

        int width = DensityUtils.dp2px(getContext(), 28f);
        int height = DensityUtils.dp2px(getContext(), 15f);
        SpannableString spannableString = new SpannableString(".");  //占位字符串
        int start = 0;
        int end = 1;
        Drawable d = getResources().getDrawable(R.drawable.cc_group_space_teacher_comment);  //the drawable resource that you want to span
        d.setBounds(0, 0, width, height);
        spannableString.setSpan(
                new CenterAlignImageSpan(d), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * True only for a reply with a creator, a positive creator id and a positive object id, whose
     * creator equals currentUserId and whose parent id is 0 or less. For example, with
     * currentUserId 42, a reply by 42 with parentId 0 gets the badge, but a reply by 42 with
     * parentId 7 does not.
     */
    private boolean isTopLevelOwnReply(ReplyItemVO reply) {

        if (reply == null || reply.getCreatedUser() == null ||
                reply.getCreatedUserId() <= 0 || reply.getObjectId() <= 0) {
            return false;
        }

        return reply.getCreatedUserId() == currentUserId && reply.getParentId() <= 0;
    }

    @Override
    public void onClick(View v) {

        // Dropped if ClickThrottle reports it as too soon after the previous click; only the group
        // view reports, passing the stored index.
        if (ClickThrottle.isTooSoon()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.reply_group) {
            if (listener != null) {
                listener.onReplyGroupClick(index);
            }
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setListener(OnReplyListener listener) {
        this.listener = listener;
    }

    /**
     * 回复监听
     */
    public interface OnReplyListener {

        /**
         * userId comes from whichever name span was tapped: the creator for UserNameSpan, the
         * parent's creator for ParentNameSpan.
         */
        void onUserClick(View view, int userId);

        void onReplyGroupClick(int position);

    }

    /**
     * 名称Span类，使用clickablespan 方式实现点击点回复处理
     */
    class ParentNameSpan extends ClickableSpan {

        private ParentNameSpan() {
        }

        /**
         * widget is the TextView the span belongs to; createReplyItemView stored the ReplyItemVO
         * as its tag.
         */
        @Override
        public void onClick(View widget) {
            if (ReplyView.this.listener != null) {
                ReplyItemVO vo = (ReplyItemVO) widget.getTag();
                ReplyView.this.listener.onUserClick(widget, vo.getParentCreatedUser().getUserId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the color, without calling super, so the name is drawn without the default
            // link underline.
            ds.setColor(getResources().getColor(R.color.cc_group_space_app_color));
        }
    }

    //名称Span类，使用clickablespan 方式实现点击点回复处理
    class UserNameSpan extends ClickableSpan {

        /**
         * Chooses between the teacher text color and the app color in updateDrawState.
         */
        boolean teacher = false;

        public UserNameSpan(boolean teacher) {
            this.teacher = teacher;
        }

        @Override
        public void onClick(View widget) {
            // Reports the reply's creator id, read from the tag that createReplyItemView set.
            if (ReplyView.this.listener != null) {
                ReplyItemVO vo = (ReplyItemVO) widget.getTag();
                ReplyView.this.listener.onUserClick(widget, vo.getCreatedUserId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            int color = teacher ? R.color.cc_group_space_teacher_text_color : R.color.cc_group_space_app_color;
            ds.setColor(getResources().getColor(color));
        }
    }

}
