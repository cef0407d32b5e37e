/*
 * Presents a flower button whose state is decided by the presenter created in the constructor.
 * Clicks on the background go to presenter.onFlowerClick. The presenter answers through the
 * interface callbacks, which update the count, start the send animation, record success, play a
 * sound or forward a request to AddGroupListener. The button's enabled state is shared between
 * updateFlowerCount and the animation-end listener, which are linked through flowerCount and
 * sendSuccess. The SoundPool is released on detach and rebuilt on the next attach.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

import app.core.AccountLoginManager;
import app.core.TGroupFlowerView;
import app.core.AddGroupListener;
import app.core.TGroupFlowerPresenter2;

/**
 * Flower button with a count, a send animation and a sound. TGroupFlowerPresenter2 drives its
 * state through the TGroupFlowerView callbacks.
 */
public class FlowerView extends LinearLayout implements View.OnClickListener, TGroupFlowerView {

    private ImageView flowerBgView;

    private TextView flowerCountView;

    private ImageView pinkFlowerView;

    private AddGroupListener addGroupListener;

    private  TGroupFlowerPresenter2 presenter;

    private Context context;

    private int groupId;

    private int soundId;
    private SoundPool soundPool;

    AnimatorSet sendAnimator;

    private int flowerCount;

    private boolean sendSuccess  = false;


    public FlowerView(Context context,int groupId) {
        super(context);
        this.context = context;
        this.groupId = groupId;
        // The views are built before the presenter is created; the sound pool and animator are set
        // up after it.
        initView(context);
        initPresenter();
    }


    public FlowerView(Context context, AttributeSet attrs, int defStyle,int groupId) {
        super(context, attrs, defStyle);

        this.context = context;
        this.groupId = groupId;
        initView(context);
        initPresenter();

    }

    public FlowerView(Context context, AttributeSet attrs, int groupId) {
        this(context, attrs, 0, groupId);
    }

    public void setOnAddGroupListener(AddGroupListener listener)
    {
        this.addGroupListener = listener;
    }

    public TGroupFlowerPresenter2 getPresenter()
    {
        return presenter;
    }

    private void initView(Context context){
        View flowerView = LayoutInflater.from(context).inflate(R.layout.live_chat_flower_view, null);
        flowerBgView = (ImageView) flowerView.findViewById(R.id.bg_flower);
        flowerCountView = (TextView) flowerView.findViewById(R.id.flower_count);
        pinkFlowerView = (ImageView) flowerView.findViewById(R.id.pink_flower);
        flowerBgView.setOnClickListener(this);
        addView(flowerView);
    }

    private void initPresenter()
    {
        presenter = new TGroupFlowerPresenter2(context,groupId,this);

        initSoundPool();
        initAnimator();
    }

    private void initSoundPool(){
        // Up to five simultaneous streams on the music stream; load returns an id at once while
        // the sample loads in the background.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(context, R.raw.live_getaflower, 1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already made a pool, so this only rebuilds one after a detach has
        // released it.
        if (soundPool == null) {
            initSoundPool();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (soundPool != null) {
            soundPool.release();
            // Nulling the field is what makes playSound skip and lets the next attach rebuild the
            // pool.
            soundPool = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bg_flower){

            if(presenter != null)
            {
                presenter.onFlowerClick();
            }
        }
    }

    private void updateFlowerCount(int flowerCount1) {
        // When logged out, the button is enabled and shows 1 whatever the count, and flowerCount
        // is left unchanged.
        if(!canSendFlower()) {
            flowerBgView.setEnabled(true);
            flowerCountView.setText(Integer.toString(1));
            return;
        }
        if (flowerCount1 < 0) {
            flowerCount1 = 0;
        }
        flowerCount = flowerCount1;
        // The button is enabled only when flowers are left and no send animation is running. E.g.
        // a count of 3 mid-animation stays disabled until onAnimationEnd re-enables it, if a
        // success was recorded. Enabling here also clears sendSuccess.
        if (flowerCount1 > 0 && !sendAnimator.isRunning()) {

            flowerBgView.setEnabled(true);

            sendSuccess = false;
        } else {
            flowerBgView.setEnabled(false);
        }
        flowerCountView.setText(Integer.toString(flowerCount1));
    }

    private void initAnimator() {
        // The animator resource is cast, so it must define a set; its target is the pink flower
        // image.
        sendAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.live_flower_send_appear);
        sendAnimator.setTarget(pinkFlowerView);

        sendAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pinkFlowerView.setVisibility(GONE);
                // Re-enabling needs both a recorded success and a positive count; clipping is then
                // restored on every ancestor.
                if (sendSuccess && flowerCount > 0) {
                    flowerBgView.setEnabled(true);
                    sendSuccess = false;
                }
                setClipChildrenToRoot(pinkFlowerView, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void playSound()
    {
        if (soundPool == null) {
            return;
        }
        // Unmutes the music stream, then plays at the current music volume as a fraction of its
        // maximum, e.g. 7 of 15 plays at about 0.47 on both channels. The sound has priority 2, no
        // loop and normal rate.
        AudioManager audioManager=( AudioManager)(context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        float volume = curVolume / maxVolume;
        soundPool.play(soundId, volume, volume, 2, 0, 1f);
    }

    private void setClipChildrenToRoot(View child, boolean bClip) {
        // Walks from the direct parent up to the root, setting clipChildren on each, so the flower
        // can be drawn outside every ancestor's bounds while it animates; each ancestor is cast to
        // ViewGroup.
        ViewGroup vg = (ViewGroup)child.getParent();
        ViewGroup vgR = (ViewGroup)child.getRootView();
        while(vg != vgR) {
            vg.setClipChildren(bClip);
            vg = (ViewGroup)vg.getParent();
        }
        vgR.setClipChildren(bClip);
    }

    private void startSendAnimation() {
        pinkFlowerView.setVisibility(VISIBLE);
        // 容器设置成不裁剪子view
        setClipChildrenToRoot(pinkFlowerView, false);

        // A running animation is cancelled and started again from the beginning.
        if (sendAnimator.isRunning()) {
            sendAnimator.cancel();
        }
        sendAnimator.start();
    }

    private boolean canSendFlower()
    {
        return AccountLoginManager.getInstance().isLoggedIn();
    }

    @Override
    public void setFlowerEnable(boolean enable)
    {
        flowerBgView.setEnabled(enable);
    }

    @Override
    public void onSendStart() {
        startSendAnimation();
    }

    @Override
    public void setSendFlowerSuccess(boolean isSuccess) {
        sendSuccess = isSuccess;
    }

    @Override
    public void onFlowerCountIncreased() {
        playSound();
    }

    /**
     * Presenter request with a count, passed on as progress when an AddGroupListener is set.
     */
    @Override
    public void onRequestSendFlower(int num) {
        if(addGroupListener != null)
        {
            addGroupListener.onProgress(num);
        }
    }

    @Override
    public void onFlowerCountChanged(Integer num) {
        updateFlowerCount(num);
    }
}
