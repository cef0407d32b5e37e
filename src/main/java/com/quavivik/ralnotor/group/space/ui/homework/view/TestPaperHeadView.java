/*
 * A header view for a test paper page. It shows a tip line, the source program, the title, one of
 * three answer-status panels, a top-set badge, a reply list, like/comment/more controls and a grid
 * of same-group homework avatars. Most setters show or hide their part depending on whether their
 * data is empty or out of range. Taps on its own controls pass a ClickThrottle check and go to one
 * HeadViewListener, as do the callbacks from the embedded ReplyView. setAnswerStatus hides the
 * badge and the reply list, so setIsTopSet and setReplyInfo need to run after it when those parts
 * should show.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.CircleImageView;

import java.util.List;

import kotlin.Pair;

import app.core.ClickThrottle;
import app.core.DensityUtils;
import app.core.ImageViewExtKt2;
import android.support.annotation.NonNull;
import app.core.TimeFormatter;
import app.core.WeakHandler;

public class TestPaperHeadView extends LinearLayout implements View.OnClickListener, ReplyView.OnReplyListener {

    /**
     * This chooses which single panel setAnswerStatus reveals; DEFAULT leaves all three hidden.
     */
    public enum AnswerStatus {
        DEFAULT,
        NO_ANSWER,
        ALREADY_ANSWER,
        MODIFY_ANSWER
    }

    public interface HeadViewListener {
        void onContentClick();
        void onProgramClick();
        void onItemClick(View view, int position);
        void onReplyChanged();
        void onLikeClick();
        void onCommentClick();
        void onMoreClick();
        void onHomeGroupClick();
    }

    private TextView sourceProgram;
    private TextView title;
    private TextView notAnswerText;
    private TextView notAnswerTime;
    private TextView alreadyAnswer;
    private TextView alreadyAnswerTime;
    private TextView likeText;
    private TextView tipsText;
    private TextView homeCount;
    private GridDisplayLayout briefLayout;
    private View replyMoreView;
    private View programLayout;
    private View contentRoot;
    private View excellentView;
    private ReplyView replyView;
    private View functionRoot;
    private boolean likeStatus;
    private View commentImage;
    public ImageView likeAnim;
    private View notAnswerRoot;
    private View alreadyAnswerRoot;
    private View modifyAnswerRoot;
    private View homeGroupView;

    private HeadViewListener listener;
    /**
     * The strategy is built on the first setHomeWorkListData call that passes its checks, then
     * reused for later calls.
     */
    private HomeWorkListStrategy strategy;
    
    public TestPaperHeadView(Context context) {
        super(context);
        init(context);
    }

    public TestPaperHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TestPaperHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_test_paper_head_view, this, true);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        setClipChildren(false);
        bindViews();
        setListeners();
    }

    private void bindViews() {
        //提示文字
        tipsText = (TextView) findViewById(R.id.tv_tips_text);
        //未答
        contentRoot = findViewById(R.id.content_root);
        notAnswerRoot = findViewById(R.id.not_answer_root);
        notAnswerText = (TextView) findViewById(R.id.tv_not_answer);
        notAnswerTime = (TextView) findViewById(R.id.tv_not_answer_time);
        //已答
        alreadyAnswerRoot = findViewById(R.id.already_answer_root);
        alreadyAnswer = (TextView) findViewById(R.id.tv_already_answer);
        alreadyAnswerTime = (TextView) findViewById(R.id.tv_already_answer_time);
        //修改后
        modifyAnswerRoot = findViewById(R.id.modify_answer_root);
        programLayout = findViewById(R.id.program_ll);
        sourceProgram = (TextView) findViewById(R.id.tv_source_program);
        title = (TextView) findViewById(R.id.tv_title);
        excellentView = findViewById(R.id.iv_excellent);
        replyView = (ReplyView)findViewById(R.id.reply_view);
        // The reply list inside the header is shown without its arrow.
        replyView.setArrowVisible(false);
        functionRoot = findViewById(R.id.function_root);
        likeText = (TextView) findViewById(R.id.tv_like);
        commentImage = findViewById(R.id.image_comment);
        replyMoreView = findViewById(R.id.image_reply_more);
        //同组作业
        homeGroupView = findViewById(R.id.rl_home_group);
        briefLayout = (GridDisplayLayout) findViewById(R.id.brief_layout);
        homeCount = (TextView) findViewById(R.id.tv_home_count);
        //like animation
        likeAnim = (ImageView) findViewById(R.id.like_anim);
    }

    private void setListeners() {
        contentRoot.setOnClickListener(this);
        programLayout.setOnClickListener(this);
        // The ReplyView reports through onUserClick and onReplyGroupClick below, not through
        // onClick.
        replyView.setListener(this);
        likeText.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        replyMoreView.setOnClickListener(this);
        homeGroupView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ClickThrottle.isTooSoon() reports true, the tap is dropped before any callback or
        // animation.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.content_root) {
            if (listener != null) {
                listener.onContentClick();
            }
        } else if (id == R.id.program_ll) {
            if (listener != null) {
                listener.onProgramClick();
            }
        } else if (id == R.id.tv_like) {
            if (listener != null) {
                listener.onLikeClick();
                //播放点赞动画
                if (likeStatus){
                    playLikeAnimation();
                }
            }
        } else if (id == R.id.image_comment) {
            if (listener != null) {
                listener.onCommentClick();
            }
        } else if (id == R.id.image_reply_more) {
            if (listener != null) {
                listener.onMoreClick();
            }
        } else if (id == R.id.rl_home_group) {
            if (listener != null) {
                listener.onHomeGroupClick();
            }
        }
    }

    @Override
    public void onUserClick(View view, int position) {
        if (this.listener != null) {
            listener.onItemClick(view, position);
        }
    }

    @Override
    public void onReplyGroupClick(int position) {
        if (this.listener != null) {
            listener.onReplyChanged();
        }
    }

    public void setTipsIsVisible(boolean visible) {
        tipsText.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setTipsText(String tips) {
        // A null or empty tip hides the line and leaves its old text in place.
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setVisibility(VISIBLE);
            tipsText.setText(tips);
        } else {
            tipsText.setVisibility(GONE);
        }
    }

    public void setProgramInfo(String program) {
        if (!TextUtils.isEmpty(program)) {
            programLayout.setVisibility(VISIBLE);
            sourceProgram.setText(program);
        } else {
            // Unlike setContentTitle, which keeps the old title text while hidden, this clears the
            // text as well as hiding the row.
            programLayout.setVisibility(GONE);
            sourceProgram.setText("");
        }
    }

    public void setContentTitle(String titleStr) {
        if (!TextUtils.isEmpty(titleStr)) {
            title.setVisibility(VISIBLE);
            title.setText(titleStr);
        } else {
            title.setVisibility(GONE);
        }
    }

    /**
     * This first hides all six status-related parts, then reveals one panel per status. Only
     * ALREADY_ANSWER brings back the function row. The badge and reply list stay hidden until
     * their own setters run again.
     */
    public void setAnswerStatus(AnswerStatus status) {
        excellentView.setVisibility(View.GONE);
        replyView.setVisibility(GONE);
        functionRoot.setVisibility(GONE);
        notAnswerRoot.setVisibility(View.GONE);
        alreadyAnswerRoot.setVisibility(View.GONE);
        modifyAnswerRoot.setVisibility(View.GONE);
        switch (status) {
            case DEFAULT:
                break;
            case NO_ANSWER:
                notAnswerRoot.setVisibility(View.VISIBLE);
                break;
            case ALREADY_ANSWER:
                functionRoot.setVisibility(VISIBLE);
                alreadyAnswerRoot.setVisibility(View.VISIBLE);
                break;
            case MODIFY_ANSWER:
                modifyAnswerRoot.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setNotAnswerInfo(int count, long time) {
        // A negative count or time returns without change, so the previously set texts stay.
        if (count < 0 || time < 0) {
            return;
        }
        // Each number is padded with one space on both sides, and the padded string is searched
        // for in the formatted resource text to find the span range. For example, time 30 gives "
        // 30 ", and if that begins at index 4 the spans cover 4 to 8.
        StringBuffer timBuffer = new StringBuffer(" " + time + " ");
        String timeText = getContext().getString(R.string.cc_group_space_test_paper_format_time, timBuffer.toString());

        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        // The true flag makes 20 a dp size. These same two span objects style both the time text
        // and the count text.
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(20, true);

        String tempTimeText = timeText;
        SpannableString t = new SpannableString(tempTimeText);
        t.setSpan(span2, tempTimeText.indexOf(timBuffer.toString()), (tempTimeText.indexOf(timBuffer.toString()) + timBuffer.toString().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE  );
        t.setSpan(span, tempTimeText.indexOf(timBuffer.toString()), (tempTimeText.indexOf(timBuffer.toString()) + timBuffer.toString().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        notAnswerTime.setText(t);

        //设置未做人数
        StringBuffer buffer = new StringBuffer(" " + String.valueOf(count) + " ");
        String tempString = getContext().getString(R.string.cc_group_space_test_paper_format_num, buffer.toString());
        SpannableString s = new SpannableString(tempString);
        s.setSpan(span2, tempString.indexOf(buffer.toString()), (tempString.indexOf(buffer.toString()) + buffer.toString().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE  );
        s.setSpan(span, tempString.indexOf(buffer.toString()), (tempString.indexOf(buffer.toString()) + buffer.toString().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        notAnswerText.setText(s);
    }

    public void setAlradyAnswerInfo(String rate, long time) {
        if (TextUtils.isEmpty(rate) || time < 0) {
            return;
        }
        // Only a leading space is added here. The highlighted range starts at that space and ends
        // with the last character of the formatted duration.
        StringBuffer timeBuffer = new StringBuffer(" " + TimeFormatter.formatDuration(time));
        String timeText = getContext().getString(R.string.cc_group_space_test_paper_right_time_format_num, timeBuffer.toString());

        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(20, true);

        String tempTimeText = timeText;
        SpannableString t = new SpannableString(tempTimeText);
        t.setSpan(span, tempTimeText.indexOf(timeBuffer.toString()), (tempTimeText.indexOf(timeBuffer.toString()) + timeBuffer.toString().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE  );
        t.setSpan(span2, tempTimeText.indexOf(timeBuffer.toString()), (tempTimeText.indexOf(timeBuffer.toString()) + timeBuffer.toString().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        alreadyAnswerTime.setText(t);

        // The rate is parsed as a float and rounded, so "87.6" becomes " 88%". Text that is not a
        // number makes Float.parseFloat throw NumberFormatException.
        StringBuffer rateBuffer = new StringBuffer(" " + Math.round(Float.parseFloat(rate)) + "%");
        String rateText = getContext().getString(R.string.cc_group_space_test_paper_right_format_num, rateBuffer.toString());
        SpannableString s = new SpannableString(rateText);
        s.setSpan(span, rateText.indexOf(rateBuffer.toString()), (rateText.indexOf(rateBuffer.toString()) + rateBuffer.toString().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE  );
        s.setSpan(span2, rateText.indexOf(rateBuffer.toString()), (rateText.indexOf(rateBuffer.toString()) + rateBuffer.toString().length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        alreadyAnswer.setText(s);
    }

    public void setIsTopSet(boolean isTopSet) {
        excellentView.setVisibility(isTopSet ? VISIBLE : GONE);
    }

    public void setReplyInfo(List<ReplyItemVO> data, long scheduleId, int slacpId) {
        // A null or empty list hides the reply view. Otherwise the data and both ids go to
        // ReplyView unchanged.
        if (data == null || data.size() <= 0) {
            replyView.setVisibility(GONE);
        } else {
            replyView.setVisibility(VISIBLE);
            replyView.setData(data, scheduleId, slacpId);
        }
    }

    public void setLikeInfo(int count, boolean likeStatus) {
        // This stores the status that onClick checks on the next like tap. A count of 0 shows no
        // number, only the icon.
        this.likeStatus = likeStatus;
        likeText.setText(count == 0 ? "" : String.valueOf(count));
        int id = likeStatus ? R.drawable.cc_group_space_like_list_active : R.drawable.cc_group_space_like_list;
        int color = likeStatus ? R.color.cc_group_space_app_color : R.color.cc_group_space_text_color_three;
        Drawable drawable = getContext().getResources().getDrawable(id);
        // setCompoundDrawables draws with the drawable's own bounds, so these are set to its
        // minimum size first. Without them the bounds stay empty and the icon is not visible.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        int padding = DensityUtils.dpToPx(getContext(), 0);
        likeText.setCompoundDrawablePadding(padding);
        likeText.setCompoundDrawables(drawable, null, null, null);
        likeText.setTextColor(getContext().getResources().getColor(color));
    }

    public void setMoreIsVisibility(boolean isMoreVisibility) {
        replyMoreView.setVisibility(isMoreVisibility ? VISIBLE : GONE);
    }

    public void setHomeWorkListData(final List<ArticleShareVO.AssignmentVO> assignments, int count, final boolean showRank) {
        // A null list, or a count of 0 or less, hides the whole group row. A non-null empty list
        // with a positive count still shows it.
        if (assignments == null || count <= 0) {
            homeGroupView.setVisibility(GONE);
            return;
        }
        homeGroupView.setVisibility(VISIBLE);
        if (strategy == null) {
            strategy = new HomeWorkListStrategy(getContext());
        }
        briefLayout.setAdapter(new GridDisplayLayout.Adapter() {
            @Override
            public int getCount() {
                // At most strategy.getItemCount() cells are shown. For example, 7 assignments with
                // an item count of 5 give 5 cells.
                return assignments.size() > strategy.getItemCount() ? strategy.getItemCount() : assignments.size();
            }

            @NonNull
            @Override
            public Pair<GridDisplayLayout.ImageItemViewHolder, LinearLayout.LayoutParams> createItem(int position, Context context) {
                GridDisplayLayout.ImageItemViewHolder view = strategy.createItemView(context, position);
                // The cell layout params are computed from the full list size, not from the capped
                // count.
                LinearLayout.LayoutParams params = strategy.getCellParams(assignments.size(), position);
                return new Pair<>(view, params);
            }

            @Nullable
            @Override
            public Pair<TextView, LinearLayout.LayoutParams> createText(Context context) {
                // No text cell is supplied.
                return null;
            }

            @Override
            public void bind(int position, GridDisplayLayout.ImageItemViewHolder viewHolder) {
                ArticleShareVO.AssignmentVO article = assignments.get(position);
                ImageView rankingImage = (ImageView) viewHolder.getView().findViewById(R.id.mark_icon);
                // Ranking marks appear only when showRank is true and the assignment's
                // isCorrectStatus() is false. Positions 0, 1 and 2 get their own icon and border
                // colour, while later positions keep the white border and resource id -1.
                if (showRank && !article.isCorrectStatus()) {
                    rankingImage.setVisibility(VISIBLE);
                    String borderColor = "#FFFFFF";
                    int resoureId = -1;
                    if (position == 0) {
                        resoureId = R.drawable.cc_group_space_gold_icon;
                        borderColor = "#FFC34A";
                    } else if (position == 1) {
                        resoureId = R.drawable.cc_group_space_silver_icon;
                        borderColor = "#C6C8CB";
                    } else if (position == 2) {
                        resoureId = R.drawable.cc_group_space_copper_icon;
                        borderColor = "#E2C8BC";
                    }
                    // The image view must be a CircleImageView for the border colour to be set;
                    // the cast throws otherwise.
                    CircleImageView portraitView = (CircleImageView) viewHolder.getImageView();
                    portraitView.setBorderColor(Color.parseColor(borderColor));
                    rankingImage.setImageResource(resoureId);
                } else {
                    rankingImage.setVisibility(GONE);
                }
                // A missing creator gives an empty avatar URL.
                ImageViewExtKt2.displayImage(viewHolder.getImageView(),
                        article.getCreatedUser() == null ? "" : article.getCreatedUser().getAvatar());
            }
        });
        // The completed total comes from the count argument, which can be larger than the number
        // of cells shown.
        homeCount.setText(getResources().getString(R.string.cc_group_space_home_work_complete_count_text, count));
    }

    //点赞动画结束后恢复显示点赞数
    private Runnable likeAnimRunnable = new Runnable() {
        @Override
        public void run() {
            likeAnim.setVisibility(View.INVISIBLE);
            likeText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * This hides the count, shows the animation view and restarts its AnimationDrawable from the
     * first frame. Stopping first matters because start does nothing while the animation is
     * running.
     */
    private void playLikeAnimation() {
        likeAnim.setVisibility(View.VISIBLE);
        likeText.setVisibility(View.INVISIBLE);
        AnimationDrawable anim = (AnimationDrawable) likeAnim.getDrawable();
        anim.stop();
        anim.start();
        WeakHandler weakHandler = new WeakHandler();
        // Runs the restore after 800 ms.
        weakHandler.postDelayed(likeAnimRunnable, 800L);
    }

    /**
     * Until this is set, every tap and reply callback is ignored.
     */
    public void setOnListener(HeadViewListener listener) {
        this.listener = listener;
    }

}
