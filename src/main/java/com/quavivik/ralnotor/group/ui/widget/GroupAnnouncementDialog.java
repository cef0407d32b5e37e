/*
 * A DialogFragment shown as a transparent, undimmed, non-focusable banner at the top of the screen
 * that slides and fades in, then closes itself when a timer runs out. Callers set the content,
 * timings, offset and tracking fields before the dialog starts. onStart applies the window layout,
 * runs the enter animation, starts the display timer and reports a display event. dismiss plays
 * the exit animation, waits animDuration ms, then removes the fragment and calls the dismiss
 * listener. Both timers live in one CompositeDisposable, which teardown disposes.
 */
package com.quavivik.ralnotor.group.ui.widget;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;

import java.util.concurrent.TimeUnit;

import app.core.BIReportBuilder;
import app.core.DensityUtils;
import io.reactivex.annotations.NonNull;
import app.core.RxSchedulers;

/**
 * 顶部弹出的群公告对话框，显示一段时间后自动消失
 *
 */
public class GroupAnnouncementDialog extends DialogFragment {
    /**
     * 内容点击监听器
     */
    public interface OnContentClickListener {
        void onContentClick();
    }

    /**
     * 消失事件监听器，框消失的时候回调
     */
    public interface OnDismissListener {
        void onDismiss();
    }


    /**
     * Counted as one-millisecond interval ticks, so the default is ten seconds.
     */
    private int displayTime = 10 * 1000;
    /**
     * Used for both the animator length and the wait before removal, so the fragment is removed
     * only after the exit animation ends.
     */
    private int animDuration = 500;
    /**
     * In pixels and applied as the window's y position in portrait only.
     */
    private int topOffset;
    /**
     * onStart resets this to 20 before any animation, so both enter and exit move 20 dp.
     */
    private int slideDistance = 50;

    /**
     * Created in onViewCreated; it holds the display timer and the exit delay so that disposing it
     * stops both.
     */
    private CompositeDisposable disposable;
    private OnContentClickListener contentClickListener;
    private OnDismissListener dismissListener;

    private String content;
    private TextView contentText;
    private LinearLayout closeView;

    private int groupId;
    private String page;
    private View layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own drawing visible;
        // the title feature must be requested before content is set.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.cc_group_dialog_announcement, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new container per created view, since a disposed CompositeDisposable drops any later
        // additions.
        disposable = new CompositeDisposable();
        contentText = (TextView) view.findViewById(R.id.cc_group_announcement_text);
        layout = view.findViewById(R.id.cc_group_announcement_layout);
        closeView = (LinearLayout) view.findViewById(R.id.cc_group_announcement_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackClose();
                // Goes through the animated dismiss below rather than closing instantly.
                dismiss();
            }
        });

        contentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackClick();
                if (contentClickListener != null) {
                    contentClickListener.onContentClick();
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Line breaks become spaces, replacing CRLF first so "a\r\nb\nc" becomes "a b c" with
        // single spaces.
        if (!TextUtils.isEmpty(content)) {
            content = content.replaceAll("\\r\\n", " ");
            content = content.replaceAll("\\n", " ");
            contentText.setText(content);
        }
        // Touches outside do not close the banner; only the close button or the timer do.
        getDialog().setCanceledOnTouchOutside(false);
        //取消背景变暗
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0F;
        //显示位置
        if (isLandscape(getActivity().getRequestedOrientation())) {
            //横屏显示在顶部
            params.y = 0;
            // Landscape ignores topOffset and uses a fixed 355 dp width. Only the requested
            // orientation is checked, so sensor-driven rotation counts as portrait.
            params.width = DensityUtils.dpToPx(getActivity(), 355);
        } else {
            params.y = topOffset;
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                // Screen width minus 20 dp, centred by the gravity below; a 1080 px screen at
                // density 3 gives 1020 px, leaving 10 dp on each side.
                params.width = wm.getDefaultDisplay().getWidth() - DensityUtils.dpToPx(getActivity(), 20);
            } else {
                params.width = DensityUtils.dpToPx(getActivity(), 355);
            }
        }
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // FLAG_NOT_FOCUSABLE is set after the attributes, so key input keeps going to the window
        // underneath.
        window.setAttributes(params);
        //可交互，不夺取焦点
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        slideDistance = 20;
        AnimatorSet animSet = new AnimatorSet();
        // translationY has a single value, so it animates from the view's current offset to +20 dp
        // while alpha rises 0 → 0.25 → 1.
        animSet.playTogether(
                ObjectAnimator.ofFloat(layout, "translationY", new float[]{DensityUtils.dpToPx(getActivity(), slideDistance)}),
                ObjectAnimator.ofFloat(layout, "alpha", new float[]{0.0f, 0.25F, 1f})
        );
        animSet.setDuration(animDuration).start();

        // interval(0, 1ms).take(n) emits ticks at 0…n-1 ms, so adding one makes completion fall at
        // displayTime ms; 10000 becomes 10001 ticks, with the last at 10000 ms. Each onStart adds
        // another one.
        displayTime++;
        // The ticks themselves do nothing; only completion, on the main thread, triggers dismiss.
        disposable.add(Observable.interval(0, 1, TimeUnit.MILLISECONDS).take(displayTime)
                .subscribeOn(RxSchedulers.mainThread()).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        //显示时间到后消失
                        dismiss();
                    }
                }));
        trackDisplay();
    }

    @Override
    public void dismiss() {
        // With no live activity the animation is skipped and only the timers are stopped.
        if (getActivity() == null || getActivity().isFinishing()) {
            disposable.dispose();
            return;
        }
        AnimatorSet animSet = new AnimatorSet();
        // The exit animation mirrors the entrance: it moves to −20 dp and fades the alpha to 0.
        animSet.playTogether(
                ObjectAnimator.ofFloat(layout, "translationY", new float[]{-DensityUtils.dpToPx(getActivity(), slideDistance)}),
                ObjectAnimator.ofFloat(layout, "alpha", new float[]{1.0f, 0.2f, 0.05f, 0.01f, 0.0f})
        );
        animSet.setDuration(animDuration).start();
        // take(animDuration) completes after about animDuration ms, so removal waits for the exit
        // animation to finish.
        disposable.add(Observable.interval(0, 1, TimeUnit.MILLISECONDS).take(animDuration)
                .subscribeOn(RxSchedulers.mainThread()).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Checked again because the activity may finish during the exit delay.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Allowing state loss avoids a failure if the host saved its state during
                        // the animation.
                        dismissAllowingStateLoss();
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }));
    }

    @Override
    public void dismissAllowingStateLoss() {
        if(getActivity() != null && !getActivity().isFinishing()){
            super.dismissAllowingStateLoss();
        }
        // Disposed in every case, which also cancels a display timer still running after a manual
        // close.
        disposable.dispose();
    }

    /**
     * 设置内容点击监听器
     */
    public void setContentClickListener(OnContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }


    /**
     * 设置弹框显示的持续时间
     */
    public void setDisplayTime(int displayTime) {
        // Milliseconds; it must be set before onStart, which reads it and adds one.
        this.displayTime = displayTime;
    }

    /**
     * 设置动画的持续时间
     */
    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * 设置框距离状态栏的距离，默认为0
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Only the two fixed landscape constants count; sensor and user landscape modes return false.
     */
    public boolean isLandscape(int mode) {
        return mode == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || mode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    private void trackDisplay() {
        // All three tracking events send the same groupid and page parameters, so setGroupId and
        // setPage should be called before the dialog shows.
        BIReportBuilder.create().initEvent(getActivity(), "announcement_display")
                .addParam("groupid", String.valueOf(groupId))
                .addParam("page", page)
                .sendEvent();
    }

    private void trackClose() {
        BIReportBuilder.create().initEvent(getActivity(), "announcement_close")
                .addParam("groupid", String.valueOf(groupId))
                .addParam("page", page)
                .sendEvent();
    }

    private void trackClick() {
        BIReportBuilder.create().initEvent(getActivity(), "announcement_click")
                .addParam("groupid", String.valueOf(groupId))
                .addParam("page", page)
                .sendEvent();
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

}
