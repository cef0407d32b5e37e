/*
 * A list-row view for one comment. Inflating its layout fills the public view fields. Taps on the
 * avatar, author name, like, comment, more button or the row itself become callbacks on an
 * HWItemViewListener, and each callback carries the row position stored by setmPosition. A like
 * tap also hides the count behind a frame animation, and a delayed runnable later swaps the count
 * back. The animation is skipped when setLikeStatus last stored true. Nothing is reported until a
 * listener is set.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import app.core.ClickThrottle;
import app.core.WeakHandler;

public class TestPaperCommentItemView extends FrameLayout implements View.OnClickListener {

    /**
     * These fields are public and filled once by bindViews. The class has no setters for content,
     * so callers set text and visibility on these views directly.
     */
    public View rootView;
    public View contentRoot;
    public ImageView avatarIcon;
    public TextView replyAuthor;
    public TextView dateTime;
    public TextView likeText;
    public View replyMoreView;
    public View commentImage;
    public View excellentView;
    public ReplyView replyView;
    public View functionRoot;
    public View modifyText;
    public TextView alreadyAnswer;
    public TextView alreadyAnswerTime;
    public ImageView likeAnim;

    public interface HWItemViewListener {
        void onAvatarClicked(int position);
        void onLikeClicked(int position);
        void onCommentClicked(int position);
        void onItemClicked(int position);
        void onMoreClicked(int position);
    }

    /**
     * This row index is handed to every callback. It stays -1 until setmPosition is called, so a
     * row bound without it reports -1.
     */
    private int position = -1;
    private HWItemViewListener listener;

    public TestPaperCommentItemView(Context context) {
        super(context);
        init(context);
    }

    public TestPaperCommentItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TestPaperCommentItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with attachToRoot true, so its views become children of this
        // FrameLayout. The lookups in bindViews only find them after this step.
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_test_paper_comment_item_view, this, true);
        bindViews();
        setListeners();
    }

    /**
     * Each child is looked up once. A cast throws if the layout gives an id a different view type.
     */
    private void bindViews() {
        //root
        rootView = findViewById(R.id.root_view);
        avatarIcon = (ImageView) findViewById(R.id.image_avatar_icon);
        replyAuthor = (TextView) findViewById(R.id.tv_reply_author);
        dateTime = (TextView) findViewById(R.id.tv_date_time);
        likeText = (TextView) findViewById(R.id.tv_like);
        replyMoreView = findViewById(R.id.image_reply_more);
        commentImage = findViewById(R.id.image_comment);
        excellentView = findViewById(R.id.excellent_view);
        replyView = (ReplyView) findViewById(R.id.reply_view);
        functionRoot = findViewById(R.id.function_root);
        modifyText = findViewById(R.id.tv_moddify);
        contentRoot = findViewById(R.id.content_root);
        alreadyAnswer = (TextView) findViewById(R.id.tv_already_answer);
        alreadyAnswerTime = (TextView) findViewById(R.id.tv_already_answer_time);
        //like animation
        likeAnim = (ImageView) findViewById(R.id.like_anim);
    }

    /**
     * Only six of the bound views get this class as click listener; the rest are display-only
     * here.
     */
    private void setListeners() {
        avatarIcon.setOnClickListener(this);
        likeText.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        rootView.setOnClickListener(this);
        replyAuthor.setOnClickListener(this);
        replyMoreView.setOnClickListener(this);
    }

    public void setOnHWItemViewListener(HWItemViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // When ClickThrottle.isTooSoon() reports true, the tap is dropped before any listener call
        // or animation.
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        int id = v.getId();
        // The avatar image and the author name share one callback.
        if (id == R.id.image_avatar_icon || id == R.id.tv_reply_author) {
            if (listener != null) {
                listener.onAvatarClicked(getPosition());
            }
        } else if (id == R.id.tv_like) {
            if (listener != null) {
                listener.onLikeClicked(getPosition());
                //播放点赞动画
                if (!likeStatus){
                    playLikeAnimation();
                }
            }
        } else if (id == R.id.image_comment) {
            if (listener != null) {
                listener.onCommentClicked(getPosition());
            }
        } else if (id == R.id.root_view){
            if (listener != null) {
                listener.onItemClicked(getPosition());
            }
        } else if (id == R.id.image_reply_more) {
            if (listener != null) {
                listener.onMoreClicked(getPosition());
            }
        }
    }

    /**
     * This defaults to false, so every like tap animates until setLikeStatus(true) is called.
     */
    private boolean likeStatus;
    public void setLikeStatus(boolean status){
        likeStatus = status;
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
     * This hides the count and shows the animation view in its place. The drawable on likeAnim
     * must be an AnimationDrawable or the cast throws.
     */
    private void playLikeAnimation() {
        likeAnim.setVisibility(View.VISIBLE);
        likeText.setVisibility(View.INVISIBLE);
        AnimationDrawable anim = (AnimationDrawable) likeAnim.getDrawable();
        // AnimationDrawable.start does nothing while the animation is already running, so stopping
        // first restarts it from the first frame on repeated taps.
        anim.stop();
        anim.start();
        WeakHandler weakHandler = new WeakHandler();
        // Runs the restore after 800 ms.
        weakHandler.postDelayed(likeAnimRunnable, 800L);
    }

    public int getPosition() {
        return position;
    }

    public void setmPosition(int position) {
        this.position = position;
    }
}
