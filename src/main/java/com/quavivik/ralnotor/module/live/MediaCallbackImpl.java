/*
 * Handles media engine lifecycle callbacks for a group and passes each event on to the task, reply
 * and flow services. Two fields carry state between calls. onMediaInit creates the speak-list
 * component and clears speakListInitiated, and the first successful onMediaEnterChannel after that
 * resets the component for the group and may start the "class" flow. onMediaLeaveChannel clears
 * the flag so the next entry repeats this, and onMediaDestroy releases and drops the component and
 * stops that flow. onMediaReenterChannel rebuilds the media service from the cached group's
 * settings and enters the channel again.
 */
package com.quavivik.ralnotor.module.live;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.AppState;
import app.core.ServiceLocator;
import app.core.BiTimeoutWatcher;
import app.core.SpeakListComponent;
import app.core.NetworkUtils;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.FlowManager;
import app.core.ConfigManager;
import app.core.MediaServiceImpl;
import app.core.OnMediaCallback;
import app.core.GroupServiceImpl;
import app.core.FlowServiceImpl;
import app.core.MediaOptions;

public final class MediaCallbackImpl implements OnMediaCallback {

    /**
     * Used to create the media service, read resources and resolve the log directory.
     */
    private final Context context;

    private SpeakListComponent speakListComponent;
    /**
     * True once the current channel entry has reset the speak list; false between an init or leave
     * and the next successful entry.
     */
    private boolean speakListInitiated;

    public MediaCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onMediaInit(long groupId, boolean isMediaInit) {
        Logger.debug("GROUP_MEDIA_FLOW", "onMediaInit(groupId:" + groupId + "; isMediaInit:" + isMediaInit + ") end...");
        // A failed init does nothing here, leaving any existing component and the flag untouched.
        if (isMediaInit) {
            // An existing component is reused across repeated inits, and in that case the flag is
            // left as it was.
            if (null == speakListComponent) {
                speakListInitiated = false;
                speakListComponent = new SpeakListComponent();
                Logger.debug("GROUP_MEDIA_FLOW", "speakListComponent create...");
            }

            FlowServiceImpl flowService = FlowServiceImpl.INSTANCE;
            boolean flowDisplaying = flowService.flowDisplaying(groupId);
            // When a flow is showing for the group, the recovery variant of the media fetch is
            // used instead of the plain one.
            if (flowDisplaying) {
                MediaServiceImpl.INSTANCE.getMediaRecovery();
            } else {
                MediaServiceImpl.INSTANCE.getMedia();
            }
            // the group's id as its observers read it (an Integer: the video invitation's action)
            ServiceLocator.getInstance().getTaskRepository().getMicState().notifyObservers((int) groupId);
            ServiceLocator.getInstance().getReplyRepository().notifyStopped();
        }
    }

    @Override
    public void onMediaEnterChannel(long groupId, boolean isEnter, MediaInfo mediaInfo) {
        Logger.debug("GROUP_MEDIA_FLOW", "onMediaEnterChannel(groupId:" + groupId + "; isEnter:" + isEnter + ") end...");
        if (isEnter) {
            AppState.getInstance().setFlagM(false);

            ServiceLocator.getInstance().getTaskRepository().onObject(mediaInfo);
            ServiceLocator.getInstance().getReplyRepository().notifyMediaInfo((int) groupId, mediaInfo);
            // Guard so the reset and flow start run once per entry cycle even if the channel
            // reports entry again.
            if (!speakListInitiated) {
                speakListInitiated = true;
                // If entry arrives with no component, the flag is still set, so the reset is
                // skipped for this whole cycle.
                if (speakListComponent != null) {
                    speakListComponent.reset((int) groupId);
                }
                Logger.debug("GROUP_MEDIA_FLOW", "speakListComponent init...");
                // Only holders of power flag 100 for the group start the flow.
                boolean roleTeacherOrMaster = GroupServiceImpl.instance.hasPowerFlag(groupId, 100);
                if (roleTeacherOrMaster) {
                    // The second argument is the retry count in minutes converted to milliseconds;
                    // for example, a count of 3 gives 3 * 60 * 1000 = 180000.
                    FlowManager.startFlow(3, AppState.getInstance().getRetryCount() * 60 * 1000, "class");
                }
            }
        } else {
            // A failed entry changes no state and is logged as a critical "connect_failed" event
            // for the group.
            BiTimeoutWatcher.logCriticalError(BiTimeoutWatcher.newGroupMediaEvent((int) groupId, "connect_failed"));
        }
    }

    @Override
    public void onMediaReenterChannel(long groupId) {
        Logger.debug("GROUP_MEDIA_FLOW", "onMediaEnterChannel(groupId:" + groupId + ") end...");
        MediaOptions mediaConfig = getMediaConfig(groupId);
        // Without a cached group there is no config, and returning here leaves the current channel
        // joined.
        if (mediaConfig == null) {
            Logger.error("GROUP_OPEN_FLOW", "onMediaReenterChannel mediaConfig is null");
            return;
        }

        // The old channel is left before the service is recreated, so a failed create leaves the
        // user out of any channel with only a toast.
        MediaServiceImpl.INSTANCE.leaveChannel();
        boolean success = MediaServiceImpl.INSTANCE.create(context, groupId, mediaConfig);
        if (success) {
            MediaServiceImpl.INSTANCE.enterChannel(groupId);
        } else {
            ToastUtils.makeText(context, context.getResources().getString(R.string.live_error_media_service), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMediaLeaveChannel(long groupId) {
        Logger.debug("GROUP_MEDIA_FLOW", "onMediaEnterChannel(groupId:" + groupId + ") end...");
        // Clearing the flag makes the next successful entry reset the speak list and recheck the
        // flow.
        speakListInitiated = false;
    }

    @Override
    public void onMediaDestroy(long groupId) {
        Logger.debug("GROUP_MEDIA_FLOW", "onMediaDestroy(groupId:" + groupId + ") end...");
        if (null != speakListComponent) {
            speakListComponent.release();
        }
        // Dropped so the next successful onMediaInit builds a new component.
        speakListComponent = null;
        FlowManager.stopFlow("class");
        ServiceLocator.getInstance().getReplyRepository().notifyStopped();
    }

    /**
     * Returns null when the log repository has no group for the id; otherwise copies the group's
     * vendor key and engine type and uses the current user id, falling back to the anonymous id
     * when logged out.
     */
    private MediaOptions getMediaConfig(long groupId) {
        MediaOptions mediaConfig = null;
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);

        int userId;
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            userId = AccountLoginManager.getInstance().getUserId();
        } else {
            userId = CcAccountStore.getInstance().getAnonymousId();
        }

        if (groupVo != null) {
            mediaConfig = new MediaOptions();
            mediaConfig.cover = groupVo.getVendorKey();
            mediaConfig.startPosition = groupVo.getEngine_type();
            mediaConfig.autoPlay = true;
            mediaConfig.muted = false;
            mediaConfig.mode = userId;
            mediaConfig.fullScreen = true;
            // A positive engine type selects a timestamped per-session log file; zero or negative
            // selects the fixed file.
            mediaConfig.url = getLogFilePath(mediaConfig.startPosition > 0, groupId, userId);

            // Quality comes from the "environment_option" config with default "2"; an empty or
            // non-numeric value leaves quality as the new MediaOptions had it.
            String quality = ConfigManager.getInstance().getConfigOrDefault("environment_option", "2");
            if (!TextUtils.isEmpty(quality)) {
                try {
                    mediaConfig.quality = Integer.parseInt(quality);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return mediaConfig;
    }

    /**
     * Both paths sit in the app's private "log" directory, obtained from getDir with mode 0.
     */
    private String getLogFilePath(boolean isAVEngine, long groupId, int userId) {
        if (isAVEngine) {
            // Builds <log dir>/<timestamp>-android-<network type>-<groupId>-<userId>.txt with the
            // timestamp in yyyy-MM-dd-HH-mm-ss form, so calls in different seconds name different
            // files.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            return this.context.getDir("log", 0).getAbsolutePath() + "/" + formatter.format(new Date()) + "-android-" + NetworkUtils.getNetworkType(context) + "-" + groupId + "-" + userId + ".txt";
        } else {
            // Fixed path returned unchanged on every call.
            return this.context.getDir("log", 0).getAbsolutePath() + "/avengin.log";
        }
    }
}
