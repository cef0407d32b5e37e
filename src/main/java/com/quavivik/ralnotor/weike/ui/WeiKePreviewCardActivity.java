/*
 * Shows a horizontal preview of the course cards passed in the launching intent, with a quit
 * button, a page counter and delayed audio playback. onCreate hands the activity, bundle and a
 * join point to PermissionAspect. onCreateWithAspect takes those same three values and does the
 * setup: it sets the layout through FingerRootViewAspect, reads and filters the cards, binds views
 * and listeners, builds the pager and arms a one-second timer for the first card. After that,
 * scroll stops, audio taps and the timer drive playback by sending numbered messages through the
 * base class. currentPosition tracks the page on screen, and selectedPosition, from the base
 * class, tracks the card chosen for audio.
 */
package com.quavivik.ralnotor.weike.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.course.common.remote.model.vo.CardVo;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.ui.widget.WeiKeCardBottomBarView;
import com.quavivik.ralnotor.widget.recyclerviewpager.RecyclerViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.ActivityTransitions;
import app.core.ClickThrottle;
import app.core.ImagePicker;
import core.PagerAdapterWrapper;
import app.core.PermissionAspect;
import app.core.ServiceRegistry;
import app.core.ValueConverter;
import core.WeiKePreviewCardAdapter;
import app.core.WeiKePreviewCardBundleInvoker;
import app.core.WeiKePreviewCardStateInvoker;

public class WeiKePreviewCardActivity extends BaseCardActivity implements View.OnClickListener,
        RecyclerViewPager.OnScrollStopListener, WeiKePreviewCardAdapter.ItemCallback {
    // Join point static parts for the woven onCreate execution and setContentView call
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    /**
     * Runs once at class load, so both static parts exist before onCreate or onCreateWithAspect
     * passes them to Factory.makeJP.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("WeiKePreviewCardActivity.java", WeiKePreviewCardActivity.class);
        ajc$tjp_1 = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.weike.ui.WeiKePreviewCardActivity", "int", "layoutResID", "", "void"), 75);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.weike.ui.WeiKePreviewCardActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 74);
    }

    static {
        ajc$preClinit();
    }

    private RecyclerViewPager cardPager;
    private int currentPosition;
    /**
     * Built lazily and then reused. Each card change cancels it and starts it again, so only the
     * latest card's countdown can finish.
     */
    private CountDownTimer autoPlayTimer;
    private TextView quitTextView;
    private WeiKeCardBottomBarView bottomBarView;
    private LinearLayoutManager layoutManager;

    /**
     * The list is cast to Serializable to travel as the card_list extra, so a List implementation
     * that is not Serializable fails here with ClassCastException. The enter animation is applied
     * only when the context is an Activity.
     */
    public static void start(Context context, List<CardVo> list) {
        Intent intent = new Intent(context, WeiKePreviewCardActivity.class);
        intent.putExtra("card_list", (Serializable) list);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterAnim((Activity) context);
        }
    }

    @Override
    protected boolean shouldRestoreWindowMode() {
        setWindowMode(getResources().getColor(R.color.cc_weike_bg_color));
        return false;
    }

    @Override
    protected boolean shouldRestoreUiMode() {
        setUiMode(getResources().getColor(R.color.cc_weike_bg_color));
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        try {
            // The closure array order (activity, bundle, join point) matches the parameter order
            // of onCreateWithAspect.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, bundle);
            PermissionAspect permissionAspect = PermissionAspect.getInstance();
            Object[] closureArgs = new Object[]{this, bundle, joinPoint};
            permissionAspect.onActivityCreate(new WeiKePreviewCardBundleInvoker(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final void onCreateWithAspect(WeiKePreviewCardActivity activity, Bundle bundle, JoinPoint joinPoint) throws Throwable {
        // super.onCreate must run before the content view is set and before any findViewById. A
        // static method cannot call super, so it goes through superOnCreate.
        activity.superOnCreate(bundle);
        int layoutId = R.layout.cc_weike_activity_preview_card;
        JoinPoint contentViewJoinPoint = Factory.makeJP(ajc$tjp_1, activity, activity, ValueConverter.boxInt(layoutId));
        FingerRootViewAspect rootViewAspect = FingerRootViewAspect.aspectOf();
        Object[] closureArgs = new Object[]{activity, activity, ValueConverter.boxInt(layoutId), contentViewJoinPoint};
        // The layout id is boxed for the join point, and the content view is set inside
        // FingerRootViewAspect's advice. setContentViewAdvice holds the plain setContentView call
        // for this join point.
        rootViewAspect.adviceActivityContentView(new WeiKePreviewCardStateInvoker(closureArgs).linkClosureAndJoinPoint(4112));
        activity.cards = (List) activity.getIntent().getSerializableExtra("card_list");
        // A missing or empty list finishes at once and returns before findViews, so no view field
        // is touched without data.
        if (activity.cards == null || activity.cards.size() <= 0) {
            activity.finish();
            ActivityTransitions.exitAnim(activity);
            return;
        }
        // Filtering runs before the pager and counter are built, so both see only the kept cards.
        // It may empty the list, which is why the first get below is guarded.
        activity.removeUnsupportedCards();
        activity.findViews();
        activity.startRecording();
        activity.setupBottomBar();
        activity.onDismissed();
        if (activity.currentPosition < activity.cards.size()) {
            CardVo cardVo = activity.cards.get(activity.currentPosition);
            CardVo.convertData(cardVo);
            activity.startAudioCountdown(cardVo.audioUrl);
        }
    }

    public static final void setContentViewAdvice(WeiKePreviewCardActivity activity, WeiKePreviewCardActivity target, int layoutId, JoinPoint joinPoint) {
        target.setContentView(layoutId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sendMessage(6);
        AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground onStop: " + this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendMessage(12);
        // Cancelling stops a pending onFinish from sending playback messages after the screen is
        // gone.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
        }
    }

    private void findViews() {
        quitTextView = (TextView) findViewById(R.id.tv_quit);
        bottomBarView = (WeiKeCardBottomBarView) findViewById(R.id.weike_card_bottom_bar_view);
        cardPager = (RecyclerViewPager) findViewById(R.id.weike_recyclerviewpager);
        currentPosition = 0;
    }

    private void startRecording() {
        cardPager.addOnSrcollStopListener(this);
        bottomBarView.setOnSelfClickListener(this);
        quitTextView.setOnClickListener(this);
    }

    private void setupBottomBar() {
        bottomBarView.setBarStyle(WeiKeCardBottomBarView.ShowStyle.PREVIEW);
        updatePageNumber(currentPosition, this.cards.size());
    }

    private void onDismissed() {
        if (this.layoutManager == null) {
            // The manager is created once, so repeated calls keep it.
            this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            this.cardPager.setLayoutManager(this.layoutManager);
        }
        if (this.adapter == null) {
            adapter = new WeiKePreviewCardAdapter(this, this, this.cards, false);
            cardPager.setAdapter(new PagerAdapterWrapper(this.cardPager, adapter));
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes each card for which isPlayableCard returns true, that is each card whose template
     * type is not 0, 1 or 2. Example: types [0, 3, 2] leave [0, 2].
     */
    private void removeUnsupportedCards() {
        if (this.cards != null && this.cards.size() != 0) {
            Iterator<CardVo> it = this.cards.iterator();
            while (it.hasNext()) {
                // indexOf matches by equals and runs before remove, while the index is still
                // valid. It scans the list for every card.
                if (isPlayableCard(cards.indexOf(it.next()))) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Returns false for a null or empty list or a negative index. Otherwise it returns true only
     * for a type outside 0, 1 and 2, so type 5 gives true.
     */
    private boolean isPlayableCard(int position) {
        if (cards == null || cards.size() == 0 || position < 0) {
            return false;
        }
        int cardTempletType = this.cards.get(position).getCardTempletType();
        return (cardTempletType == 0 || cardTempletType == 2 || cardTempletType == 1) ? false : true;
    }

    /**
     * Shows one-based numbers: position 0 with 4 cards reads 1 and 4.
     */
    private void updatePageNumber(int position, int cardCount) {
        this.bottomBarView.setPageNumber(String.valueOf(position + 1), String.valueOf(cardCount));
    }

    private void previewImage(String imageUrl) {
        ImagePicker imagePicker = ServiceRegistry.getInstance().get(ImagePicker.class);
        if (imagePicker != null) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(imageUrl);
            imagePicker.pickImages(this, imageUrl, arrayList, false);
        }
    }

    /**
     * cancel clears any pending run, and start happens only for a non-empty URL. Example: stopping
     * on card 2 and then on card 3 within a second cancels card 2's run. onFinish then fires once,
     * about a second after card 3, and reads currentPosition at that moment.
     */
    private void startAudioCountdown(String audioUrl) {
        if (this.autoPlayTimer == null) {
            this.autoPlayTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // If another card already holds selectedPosition, messages 3 and 6 go out
                    // first. Messages 10, with the page index, and 11 follow in every case.
                    if (-1 != selectedPosition && currentPosition != selectedPosition) {
                        sendMessage(3);
                        sendMessage(6);
                    }
                    sendMessageWithArg(10, currentPosition);
                    sendMessage(11);
                }
            };
        }
        this.autoPlayTimer.cancel();
        if (!TextUtils.isEmpty(audioUrl)) {
            this.autoPlayTimer.start();
        }
    }

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.isTooSoon()) {
            if (view.getId() == R.id.tv_quit) {
                finish();
                ActivityTransitions.exitAnim(this);
            }
        }
    }

    @Override
    public void onScrollStopAtPosition(int position) {
        // A repeated stop on the same page does nothing, so the audio countdown is not restarted.
        if (position != this.currentPosition) {
            this.currentPosition = position;
            updatePageNumber(this.currentPosition, this.cards.size());
            sendMessage(6);
            startAudioCountdown(this.cards.get(position).audioUrl);
        }
    }

    @Override
    public void onAudioStateChanged(int state) {
    }

    @Override
    public void onAudioProgress(long progress) {
    }

    @Override
    public void onAudioPlayClick(View view, int position) {
        if (this.cards != null && position < this.cards.size()) {
            if (view.getId() == R.id.weike_item_audio_play_view) {
                // This is the same sequence the timer's onFinish sends, but for the tapped
                // position instead of currentPosition.
                if (-1 != this.selectedPosition && position != this.selectedPosition) {
                    sendMessage(3);
                    sendMessage(6);
                }
                sendMessageWithArg(10, position);
                sendMessage(11);
            }
        }
    }

    @Override
    public void onImagePreviewClick(View view, int position) {
        if (this.cards != null && position < this.cards.size()) {
            previewImage(getCard(position).imageUrl);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable propagate unchanged. The RuntimeException
        // return type lets callers write throw sneakyThrow(...), yet the method never returns.
        throw (T) thrown;
    }

    /**
     * Bridge that lets the static onCreateWithAspect run the superclass onCreate on this instance.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
