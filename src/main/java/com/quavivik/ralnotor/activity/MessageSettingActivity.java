/*
 * Shows two choices for who may send messages and keeps them in step with the stored preference.
 * Clicking a row sends the choice to the server through the video repository on a pool thread.
 * Only after the repository's onSuccess arrives on the main thread is the preference written and
 * the check icons redrawn, so a failed request leaves both unchanged and shows a toast. A cleanup
 * listener, registered in onCreate and removed in onDestroy, closes the screen when the user is no
 * longer logged in, and leaving by the back key or back icon sets result code 4.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.common.preference.PreferenceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import app.core.AccountLoginManager;
import app.core.PrioritizedCleanupListener;
import app.core.ListenerManager;
import app.core.ServiceLocator;
import app.core.ResponseCallback;
import app.core.ExecutorManager;
import app.core.ToastUtils;
import app.core.ActivityTransitions;

/**
 * Lets the user choose who may send messages. Value 1 means everyone and 2 means only followed
 * users. It is stored as "message_receive_setting" in the "ralnotor" preferences, default 1.
 */
public class MessageSettingActivity extends SlideActivity implements View.OnClickListener {

    private TextView mTitle;
    private ImageView mBack;

    private View mAllPersonLayout;
    private ImageView mAllPersonSelectIcon;

    private View mMyFocusLayout;
    private ImageView mMyFocusSelectIcon;

    /**
     * The login check is posted with runOnUiThread, and the screen closes only if
     * AccountLoginManager reports the user as logged out, so a cleanup while still logged in
     * leaves it open.
     */
    private PrioritizedCleanupListener loginStatusListener = new PrioritizedCleanupListener(
            ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {

            // The base cleanup runs first, before the login check is posted.
            super.onCleanup();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!AccountLoginManager.getInstance().isLoggedIn()) {
                        finish();
                        ActivityTransitions.exitToRightAnim(MessageSettingActivity.this);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        bindViews();
        // The icons are drawn from the stored preference before the cleanup listener is
        // registered.
        refreshMessageReceiveView();
        ListenerManager.getInstance().addCleanupListener(loginStatusListener);
    }

    @Override
    protected void onDestroy() {

        // The listener is removed before super.onDestroy, so later cleanups no longer reach the
        // finished activity.
        ListenerManager.getInstance().removeCleanupListener(loginStatusListener);
        super.onDestroy();
    }

    private void bindViews() {

        mTitle = (TextView) findViewById(R.id.actionbar_title);
        mTitle.setText(getString(R.string.message_setting_title));
        mBack = (ImageView) findViewById(R.id.image_back);
        mBack.setOnClickListener(this);
        mAllPersonLayout = findViewById(R.id.rl_setting_all_person);
        mAllPersonLayout.setOnClickListener(this);
        mAllPersonSelectIcon = (ImageView) findViewById(R.id.iv_all_person_select);
        mMyFocusLayout = findViewById(R.id.rl_setting_my_focus);
        mMyFocusLayout.setOnClickListener(this);
        mMyFocusSelectIcon = (ImageView) findViewById(R.id.iv_my_focus_select);
    }

    private void refreshMessageReceiveView() {

        // A missing value reads as 1, so a fresh install shows everyone as selected.
        int messageReceiveSetting = PreferenceHelper.getInstance(this).getIntFrom("ralnotor",
                "message_receive_setting", 1);
        // Only 1 selects the everyone icon; 2 or any other stored value shows the followed-only
        // icon.
        if (messageReceiveSetting == 1) {
            mAllPersonSelectIcon.setVisibility(View.VISIBLE);
            mMyFocusSelectIcon.setVisibility(View.GONE);
        } else {
            mAllPersonSelectIcon.setVisibility(View.GONE);
            mMyFocusSelectIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setting is 1 or 2, as passed by onClick.
     */
    private void updateMessageReceiveSetting(final int setting) {

        // The network call runs on the fixed-pool scheduler and the results are observed on the
        // main thread, so the preference write and icon refresh happen on the UI thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter)
                    throws Exception {

                // The server call gets a boolean: true for 1, and false for 2 or any other value.
                boolean isAllSetting = setting == 1;
                ServiceLocator.getInstance().getVideoRepository()
                        .fetchOnline(isAllSetting, new ResponseCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {

                                handleResult(result);
                            }

                            private void handleResult(Boolean data) {

                                // Emits the server's value, then completes, which runs the save
                                // consumer on the main thread.
                                emitter.onNext(data);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailure(Integer errorCode, String errorMessage) {

                                // An error is signalled only while the subscriber is still
                                // attached; the Throwable carries no code or message, so errorCode
                                // and errorMessage are not passed on.
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new Throwable());
                                }
                            }
                        });
            }
        }).subscribeOn(ExecutorManager.getFixedPoolScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {

                        saveSetting((Boolean) o);
                    }

                    private void saveSetting(@NonNull Boolean aBoolean) throws Exception {

                        // Writes the requested setting, then redraws the icons from the value just
                        // written.
                        PreferenceHelper.getInstance(MessageSettingActivity.this).putIntTo(
                                "ralnotor", "message_receive_setting", setting);
                        refreshMessageReceiveView();
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {

                        handleError((Throwable) o);
                    }

                    private void handleError(@NonNull Throwable throwable) throws Exception {

                        // Only a toast is shown; the stored preference and the icons keep their
                        // previous state.
                        ToastUtils.show(MessageSettingActivity.this, R.string.set_message_fail);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key sets the result and finishes, then the event is still passed to
        // super.onKeyDown.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitWithResult();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        // The everyone row sends 1 and the followed-only row sends 2; the back icon exits like the
        // back key.
        switch (v.getId()) {
            case R.id.image_back:
                exitWithResult();
                break;
            case R.id.rl_setting_all_person:
                updateMessageReceiveSetting(1);
                break;
            case R.id.rl_setting_my_focus:
                updateMessageReceiveSetting(2);
                break;
        }
    }

    private void exitWithResult() {
        Intent result = new Intent();
        // Result code 4 with an empty Intent, followed by finish and the slide-to-right exit
        // animation.
        setResult(4, result);
        finish();
        ActivityTransitions.exitToRightAnim(this);
    }

    /**
     * The woven form of onCreate that MessageSettingActivityBundleCall runs: the body this activity has.
     */
    public static final void onCreateWithAspect(MessageSettingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * The woven form of the setContentView call that MessageSettingActivityActivityCall runs.
     */
    public static final void setContentViewWithAspect(MessageSettingActivity activity, MessageSettingActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
