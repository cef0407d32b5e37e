/*
 * Shows a small banner for a new group message, labelled as a mention of the user or of everyone,
 * or carrying the sender's avatar, and dismisses it after a countdown. showMessage saves the
 * message id as the last one shown for its group, fills the banner and starts the countdown that
 * plays the dismiss animation. A message arriving meanwhile restarts the countdown and, if a
 * dismiss is running, keeps the banner visible when it ends. startCountdown and the dismiss
 * animation's listener share animating and hideOnAnimationEnd. hideNow cancels the countdown and
 * dismisses at once.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.emoticon.core.widget.gifspan.GifSpanTextView;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.message.GroupContentMessageShowVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;

import java.util.concurrent.TimeUnit;

import app.core.ServiceLocator;
import app.core.ResultCallback;
import app.core.ClickThrottle;
import app.core.EmojiUtils2;
import app.core.GroupPreferenceHelper;
import app.core.ImageViewExtKt2;
import app.core.ScreenUtils;
import app.core.RxSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class GroupContentMessageNotifyView extends RelativeLayout {
    // seconds the notification stays before it is dismissed
    private static final int REPEAT_COUNT = 3;

    // extra width (dp) added to the measured text width
    private static final int PADDING_DP = 60;

    /**
     * Widest the text may be, padding included, before the overlay layer is shown.
     */
    private static final int MAX_WIDTH_DP = 236;

    /**
     * Holds at most one running countdown; clear() disposes it before a new one starts and when
     * hiding.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private MessageNotifyListener notifyListener;

    /**
     * Ticks left in the current countdown; reset to REPEAT_COUNT each time a countdown starts.
     */
    private int remainingSeconds = REPEAT_COUNT;

    private RelativeLayout layoutContainer;

    private ImageView coverImage;

    private TextView atText;

    private GifSpanTextView contentText;

    private ImageView contentLayer;

    private Animation showAnimation;

    private Animation dismissAnimation;

    private Animation.AnimationListener animationListener;

    /**
     * Identity token of the latest bind. An avatar result is applied only while its own token is
     * still current, so a late reply for an earlier message is dropped.
     */
    private Object avatarRequestToken;

    /**
     * Cleared when a new message arrives during the dismiss animation, so that animation ends with
     * the banner still visible; the listener then sets it back to true.
     */
    private boolean hideOnAnimationEnd = true;

    /**
     * True only while the dismiss animation runs, because the listener is attached to that
     * animation alone.
     */
    private boolean animating = false;

    public interface MessageNotifyListener {
        void onContentClick();
    }

    public GroupContentMessageNotifyView(Context context) {
        this(context, null);
    }

    public GroupContentMessageNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupContentMessageNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cc_group_widget_content_message_notify, this);

        layoutContainer = (RelativeLayout) findViewById(R.id.cc_group_content_message_layout);
        coverImage = (ImageView) findViewById(R.id.cc_group_content_message_cover);
        atText = (TextView) findViewById(R.id.cc_group_content_message_at);
        contentText = (GifSpanTextView) findViewById(R.id.cc_group_content_message_content);
        contentLayer = (ImageView) findViewById(R.id.cc_group_content_message_content_layer);

        // click on the notification
        layoutContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isTooSoon()) {
                    return;
                }

                if (notifyListener != null) {
                    notifyListener.onContentClick();
                }
            }
        });

        // Starts hidden, so the first showMessage takes the branch that makes the banner visible
        // and plays the show animation.
        layoutContainer.setVisibility(INVISIBLE);

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.cc_group_message_show);
        dismissAnimation = AnimationUtils.loadAnimation(context, R.anim.cc_group_message_dismiss);

        animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // A dismiss ends with the banner GONE unless a new message arrived during it. In
                // that case the banner stays and the flag is reset for the next dismiss.
                if (hideOnAnimationEnd) {
                    layoutContainer.setVisibility(GONE);
                } else {
                    hideOnAnimationEnd = true;
                }
            }
        };

        dismissAnimation.setAnimationListener(animationListener);
    }

    public void showMessage(GroupContentMessageShowVo messageShowVo) {
        // A null message leaves the banner and the countdown untouched.
        if (messageShowVo == null) {
            return;
        }

        GroupPreferenceHelper.setLastShowMessageId(getContext(), messageShowVo.getGroupId(), messageShowVo.getServerMsgId());

        bindContent(messageShowVo);
        startCountdown();
    }

    /**
     * A hidden banner is shown with the show animation. A banner that is visible during a dismiss
     * is kept once that dismiss finishes. In both cases the countdown restarts from REPEAT_COUNT.
     */
    private void startCountdown() {
        if (layoutContainer.getVisibility() != VISIBLE) {
            layoutContainer.setVisibility(VISIBLE);
            startAnimation(showAnimation);
        } else if (animating) {
            hideOnAnimationEnd = false;
        }

        remainingSeconds = REPEAT_COUNT;

        // Disposing the previous countdown means only the newest message's timer can trigger the
        // dismiss.
        disposables.clear();
        // interval(0, 1s) emits at 0, 1 and 2 seconds before take(3) stops it, so remainingSeconds
        // goes 2, 1, 0 and the dismiss starts on the third tick, about two seconds after showing.
        disposables.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(remainingSeconds)
                .subscribeOn(RxSchedulers.scheduler())
                .observeOn(RxSchedulers.scheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tick(aLong);
                    }

                    public void tick(Long time) {
                        remainingSeconds--;
                        if (remainingSeconds <= 0) {
                            startAnimation(dismissAnimation);
                        }
                    }
                }));
    }

    /**
     * Resets the avatar, text and overlay first so nothing from the previous message remains, then
     * fills them by message type. Mentions show a label and prefix the sender's nickname when
     * there is one; other messages load the sender's avatar asynchronously.
     */
    private void bindContent(@NonNull GroupContentMessageShowVo messageShowVo) {
        layoutContainer.setEnabled(true);
        final Object avatarToken = new Object();
        avatarRequestToken = avatarToken;
        coverImage.setImageResource(R.drawable.cc_core_default_holder_square);
        contentText.setText("");
        contentLayer.setVisibility(GONE);

        CharSequence textTemp = null;
        if (messageShowVo.getMessageShowType()== GroupContentMessageShowVo.GroupContentMessageShowType.GROUP_CONTENT_MESSAGE_SHOW_TYPE_AT_ME) {
            coverImage.setVisibility(GONE);
            atText.setVisibility(VISIBLE);
            atText.setText(R.string.cc_group_chat_at_me);

            if (!TextUtils.isEmpty(messageShowVo.getUserNick())) {
                String text = getContext().getResources().getString(R.string.cc_group_conversation_content, messageShowVo.getUserNick(), messageShowVo.getMessageShowText());
                textTemp = EmojiUtils2.buildEmojiTextLimited(this.getContext(), text.toString(), 100);
            } else {
                textTemp = messageShowVo.getMessageShowText();
            }

        } else if (messageShowVo.getMessageShowType()== GroupContentMessageShowVo.GroupContentMessageShowType.GROUP_CONTENT_MESSAGE_SHOW_TYPE_AT_ALL) {
            coverImage.setVisibility(GONE);
            atText.setVisibility(VISIBLE);
            atText.setText(R.string.cc_group_chat_at_all);

            if (!TextUtils.isEmpty(messageShowVo.getUserNick())) {
                String text = getContext().getResources().getString(R.string.cc_group_conversation_content, messageShowVo.getUserNick(), messageShowVo.getMessageShowText());
                textTemp = EmojiUtils2.buildEmojiTextLimited(this.getContext(), text.toString(), 100);
            } else {
                textTemp = messageShowVo.getMessageShowText();
            }
        } else {
            coverImage.setVisibility(VISIBLE);
            atText.setVisibility(GONE);

            // When the lookup fails, the placeholder set above stays, because the failure callback
            // does nothing.
            ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById((int) messageShowVo.getUserId(), false, new ResultCallback<UserHeadInfoVo>() {
                @Override
                public void onSuccess(UserHeadInfoVo userHeadInfoVo) {
                    showAvatar(userHeadInfoVo);
                }

                private void showAvatar(UserHeadInfoVo userHeadInfoVo){
                    if(userHeadInfoVo != null && avatarToken == avatarRequestToken){
                        ImageViewExtKt2.displayAvatarImage(coverImage, userHeadInfoVo.getAvatarUrl());
                    }
                }

                @Override
                public void onFailure(Integer integer, String msg) {

                }
            });
            textTemp = messageShowVo.getMessageShowText();
        }

        contentText.setText(textTemp);
        TextPaint paint = contentText.getPaint();
        // The paint is given the view's own text size so the measured width matches what is drawn.
        paint.setTextSize(contentText.getTextSize());
        // Example at 2px per dp: text measuring 400px plus 120px of padding gives 520px, over the
        // 472px limit, so the overlay is shown.
        int width = (int)paint.measureText(textTemp.toString()) + ScreenUtils.dpToPx(getContext(),PADDING_DP);
        int maxWidth = ScreenUtils.dpToPx(getContext(),MAX_WIDTH_DP);

        //文本超出最大宽度时显示浮层
        if(width > maxWidth){
            contentLayer.setVisibility(VISIBLE);
        }else{
            contentLayer.setVisibility(GONE);
        }

    }

    public void setGroupContentMessageNotifyListener(MessageNotifyListener listener) {
        this.notifyListener = listener;
    }

    /**
     * If the banner is visible, the dismiss animation plays and its listener sets the banner GONE
     * when it ends.
     */
    public void hideNow() {
        disposables.clear();

        if (layoutContainer.getVisibility() == VISIBLE) {
            startAnimation(dismissAnimation);
        }
    }
}
