/*
 * Intercepts Activity lifecycle and key methods through AspectJ around-advice. Creating and
 * destroying the player page toggles shared ready and flag state. Key presses inside
 * AbstractActivity handle back navigation and volume-driven muting. Every resume releases the
 * account login manager. Each advice does its extra work first and then proceeds to the
 * intercepted method, except the back key, which bypasses it. The volume branch reads flag I,
 * which the player advice sets, to decide whether to act.
 */
package com.quavivik.ralnotor.aspect;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import app.core.AccountLoginManager;
import app.core.ActivityTransitions;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.ProceedingJoinPoint;
import app.core.AppState;
import org.aspectj.lang.annotation.Aspect;
import app.core.ContentEnvironment;
import app.core.FlowServiceImpl;
import app.core.GroupServiceImpl;
import app.core.GroupStatusEvent;
import app.core.Logger;
import app.core.MediaServiceImpl;
import android.support.annotation.Nullable;
import app.core.OnGroupCallback;
import org.aspectj.lang.annotation.Pointcut;
import app.core.ServiceLocator;

/**
 * Activity切面
 */
@Aspect
public class ActivityAspect {

    private static final String TAG = "CCActivityAspect";

    private static final ActivityAspect INSTANCE = new ActivityAspect();

    /**
     * Returns one shared instance, so every call to aspectOf yields the same aspect object.
     */
    public static ActivityAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * 播放器页面创建
     */
    @Pointcut("execution(* com.quavivik.ocs.player.wrapper.OCSPlayerWrapperLandActivity.onCreate(..))")
    public void pointcutOCSPlayerWrapperLandActivityOnCreate() {
    }

    @Around("pointcutOCSPlayerWrapperLandActivityOnCreate()")
    public Object adviceOCSPlayerWrapperLandActivityOnCreate(final ProceedingJoinPoint advice) throws Throwable {
        Logger.log(TAG, "adviceOCSPlayerWrapperLandActivityOnCreate");
        ContentEnvironment.getInstance().setReady(true);
        AppState.getInstance().setFlagI(true);
        ServiceLocator.getInstance().getTaskRepository().getExitState();
        // When a flow is displaying, media is marked for recovery and destroyed, then the flow is
        // torn down. The callback re-registers the workflow under the flow group id unless the
        // event is null or its status is 9.
        if (FlowServiceImpl.INSTANCE.flowDisplaying(0L)) {
            MediaServiceImpl.INSTANCE.setMediaRecovery(true);
            MediaServiceImpl.INSTANCE.destroy();
            FlowServiceImpl.INSTANCE.destroyFlow(new OnGroupCallback() {
                @Override
                public void onNext(@Nullable GroupStatusEvent groupStatus) {
                    if (groupStatus != null && groupStatus.getStatus() != 9) {
                        GroupServiceImpl.instance.registerWorkflow(FlowServiceImpl.INSTANCE.flowGroupId(), null);
                    }
                }
            });
        }
        return advice.proceed();
    }

    /**
     * 播放器页面销毁
     */
    @Pointcut("execution(* com.quavivik.ocs.player.wrapper.OCSPlayerWrapperActivity.onDestroy())")
    public void pointcutOCSPlayerWrapperActivityOnDestroy() {
    }

    @Around("pointcutOCSPlayerWrapperActivityOnDestroy()")
    public Object adviceOCSPlayerWrapperActivityOnDestroy(final ProceedingJoinPoint advice) throws Throwable {
        Logger.log(TAG, "adviceOCSPlayerWrapperActivityOnDestroy");
        ContentEnvironment.getInstance().setReady(false);
        AppState.getInstance().setFlagI(false);
        ServiceLocator.getInstance().getTaskRepository().getExitState();
        return advice.proceed();
    }

    /**
     * 返回键与音量控制
     */
    @Pointcut("execution(* android.app.Activity.onKeyDown(..)) && within(com.quavivik.ralnotor.uikit.AbstractActivity)")
    public void pointcutActivityOnKeyDown() {
    }

    @Around("pointcutActivityOnKeyDown()")
    public Object adviceActivityOnKeyDown(final ProceedingJoinPoint advice) throws Throwable {
        // The receiver is cast to Activity without a check. The pointcut limits matches to code
        // within AbstractActivity.
        Activity activity = (Activity) advice.getThis();
        Object[] args = advice.getArgs();
        // onKeyDown takes exactly a key code and a KeyEvent. Any other argument shape goes
        // straight to the original method.
        if (args != null && args.length == 2) {
            Logger.log(TAG, "onKeyDown: execute");
            boolean proceeded = false;
            try {
                int keyCode = (Integer) args[0];
                KeyEvent keyEvent = (KeyEvent) args[1];
                // Back finishes the activity with an exit animation and returns true without ever
                // calling the original onKeyDown.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    activity.finish();
                    ActivityTransitions.exitToRightAnim(activity);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (!AppState.getInstance().isFlagI() && (AppState.getInstance()
                            .isFlagE() || AppState.getInstance().isFlagG()) && ServiceLocator.getInstance()
                            .getVoiceRepository().getOutputMode() != 2) {
                        AudioManager amanager = (AudioManager) activity.getApplicationContext()
                                .getSystemService(Context.AUDIO_SERVICE);
                        if (null != amanager) {
                            // The voice-call stream is checked only in communication mode.
                            // Pressing down at volume 0 mutes remote audio and pressing up at
                            // volume 0 unmutes it. At volume 3, either key leaves the mute state
                            // alone.
                            if (AudioManager.MODE_IN_COMMUNICATION == amanager.getMode()) {
                                int currentVolume = amanager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                                Logger.log("AudioManager", "currentVolume:" + currentVolume);
                                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && 0 == currentVolume) {
                                    ServiceLocator.getInstance().getVoiceRepository().setRemoteAudioMuted(true);
                                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && 0 == currentVolume) {
                                    ServiceLocator.getInstance().getVoiceRepository().setRemoteAudioMuted(false);
                                }
                            }
                        }
                    }
                    // Setting the flag before proceeding lets the catch tell the two cases apart.
                    // An exception from the original method is rethrown, while one from this
                    // advice's own code leads to one call of the original.
                    proceeded = true;
                    return advice.proceed();
                }
            } catch (Exception e) {
                // A cast failure or any other exception raised before the original method ran
                // falls back to the original method.
                if (proceeded) {
                    throw e;
                }
                return advice.proceed();
            }
        }
        // Keys other than back and volume also arrive here after the try.
        return advice.proceed();
    }

    @Pointcut("execution(* android.app.Activity.onResume(..)) && within(com.quavivik.ralnotor.uikit.AbstractActivity)")
    public void pointcutActivityOnResume() {
    }

    @Around("pointcutActivityOnResume()")
    public Object adviceActivityOnResume(final ProceedingJoinPoint advice) throws Throwable {
        Activity activity = (Activity) advice.getThis();
        // Releases the account login manager with the application on every resume, before the
        // original onResume runs.
        AccountLoginManager.getInstance().release(activity.getApplication());
        Logger.log(TAG, "OnResume: execute");
        return advice.proceed();
    }
}
