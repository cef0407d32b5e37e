/*
 * Reacts to playback events from the OCS player: it saves and clears per-lesson play progress,
 * reports open, play, pause, seek and quit events through BIReportBuilder, and shows toasts for
 * errors. onRefreshUserSign fetches a fresh user sign for the current item from the cache
 * repository, choosing one of two requests by the content_type stored in the item's bundle. A
 * successful sign is pushed into OcsDownloadApi for that lesson, while failure statuses are turned
 * into toasts by showErrorTip. onClose also marks ContentEnvironment as not ready.
 */
package com.quavivik.ralnotor.content.ocs.listener;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.business.content.vo.OCSUserSignResVo;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.BIReportBuilder;
import app.core.ContentEnvironment;
import app.core.Logger;
import app.core.PreferenceStore;
import app.core.ServiceLocator;
import app.core.ToastUtils;
import app.core.OcsDownloadApi;

public class PlayerListener extends OCSPlayerCallback {
    @Override
    public void onComplete(OCSItemEntity entity, int courseId) {
        // Clears the lesson's saved progress when playback completes, keyed by the entity's own
        // user id converted to Long.
        PreferenceStore.getInstance().clearPlayProgress(Long.valueOf(entity.mUserID),entity.mLessonID);

    }

    @Override
    public void onError(OCSItemEntity entity, int code, String desc) {
        // Every error is logged with its code and description; only code -2 also produces a toast.
        Logger.d(String.format("onError[%d][%s]", code, desc));
        switch (code) {
            case -2: // 资源不存在
                ToastUtils.makeText(ContentEnvironment.getInstance().getAppContext(),
                        ContentEnvironment.getInstance().getAppContext()
                                .getString(R.string.cc_content_play_resource_not_exists), Toast.LENGTH_SHORT).show();
                break;
            default:

                break;
        }
    }


    @Override
    public void onProgressChanged(OCSItemEntity entity, int position, int duration) {
        super.onProgressChanged(entity, position, duration);
        // Progress is stored under the logged-in account's id from AccountLoginManager, and each
        // call overwrites the lesson's previous position.
        int userid = AccountLoginManager.getInstance().getUserId();
        PreferenceStore.getInstance().setPlayProgress(userid, entity.mLessonID, position);
        Logger.d(String.format("---onProgress:lessonID = [%d],playPositionInMills=[%d],durationInMills=[%d]", entity.mLessonID, position, duration));
    }

    @Override
    public void onPlay(OCSItemEntity entity, int pos) {
        // This and the other report methods skip the event when the entity is null.
        if (entity != null) {
            BIReportBuilder.getInstance().initEvent(ContentEnvironment.getInstance().getAppContext(),
                    "click_vodplayer_play").addParam("vodlessonid", String.valueOf(entity.mLessonID))
                    .addParam("vodclassid", String.valueOf(entity.mClassID))
                    .addParam("vodclassname", String.valueOf(entity.mClassName))
                    .sendEvent();
        }
    }

    @Override
    public void onPause(OCSItemEntity entity, int event, int pos) {
        if (entity != null) {
            BIReportBuilder.getInstance().initEvent(ContentEnvironment.getInstance().getAppContext(),
                    "click_vodplayer_pause").addParam("vodlessonid", String.valueOf(entity.mLessonID))
                    .addParam("vodlessonname", entity.mLessonName)
                    .addParam("vodclassid", String.valueOf(entity.mClassID))
                    .addParam("vodclassname", entity.mClassName).sendEvent();
        }
    }

    @Override
    public void onOpen(OCSItemEntity entity) {
        if (entity != null) {
            BIReportBuilder.getInstance().initEvent(ContentEnvironment.getInstance().getAppContext(),
                    "vodplayer_opened")
                    .addParam("vodlessonid", String.valueOf(entity.mLessonID))
                    .addParam("vodlessonname", entity.mLessonName)
                    .addParam("vodclassid", String.valueOf(entity.mClassID))
                    .addParam("vodclassname", entity.mClassName).sendEvent();
        }
    }

    @Override
    public void onSeek(OCSItemEntity entity, int fromPos, int seekTo, int duration) {
        if (entity != null) {
            // time is the seek target in minutes: a seekTo of 90000 ms gives 90000 / 1000 / 60 =
            // 1.5.
            BIReportBuilder.getInstance().initEvent(ContentEnvironment.getInstance().getAppContext(),
                    "click_vodplayer_jumpplay").addParam("vodlessonid", String.valueOf(entity.mLessonID))
                    .addParam("vodlessonname", entity.mLessonName)
                    .addParam("vodclassid", String.valueOf(entity.mClassID))
                    .addParam("vodclassname", entity.mClassName)
                    .addParam("time", String.valueOf(seekTo / 1000f / 60f)).sendEvent();
        }
    }

    @Override
    public void onReset(OCSItemEntity entity, int playDuration, int event, int pos, int stayDuration) {
        super.onReset(entity, playDuration, event, pos, stayDuration);
    }

    @Override
    public void onClose(OCSItemEntity entity, int playDuration, int event, int pos, int stayDuration) {
        super.onClose(entity, playDuration, event, pos, stayDuration);
        if (entity != null) {
            // playduration carries raw milliseconds, while play_duration and stay_duration are
            // whole seconds by integer division, so 65500 ms becomes 65.
            BIReportBuilder.getInstance().initEvent(ContentEnvironment.getInstance().getAppContext(),
                    "click_vodplayer_quit").addParam("vodlessonid", String.valueOf(entity.mLessonID))
                    .addParam("vodlessonname", entity.mLessonName)
                    .addParam("vodclassid", String.valueOf(entity.mClassID))
                    .addParam("vodclassname", entity.mClassName)
                    .addParam("playduration", playDuration)
                    .addParam("play_duration", playDuration / 1000)
                    .addParam("stay_duration", stayDuration / 1000)
                    .sendEvent();
        }
        if(stayDuration > 0){
            Logger.d("StayDuration", "Offline: onClose stayDuration = " + stayDuration / 1000);
        }
        // Runs even when the entity is null, so every close clears the ready flag.
        ContentEnvironment.getInstance().setReady(false);
    }

    @Override
    public String onRefreshUserSign(OCSItemEntity current) {
        // Stays null, and is returned as such, when there is no item, no video_id, a null response
        // or an unsuccessful one.
        String userSign = null;

        if (null == current) {
            return userSign;
        }

        String videoId = null;
        int contentType = 0;
        long coursewareId = 0;

        // Without a bundle videoId stays null and the method returns at the empty check below.
        if (current.mBundle != null) {
            videoId = current.mBundle.getString("video_id");
            contentType = current.mBundle.getInt("content_type");
            coursewareId = current.mBundle.getLong("coursewareid");
        }

        if (TextUtils.isEmpty(videoId)) {
            Logger.d("onRefreshUserSign", "--------userSign--------" + (userSign == null ? "null" : "***"));
            return userSign;
        }
        // A user who is not logged in is sent an empty token; the request is still made.
        String sessionToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            sessionToken = CcAccountStore.getInstance().getAccessToken();
        }

        // contentType 1 needs a numeric video_id, since Long.parseLong throws
        // NumberFormatException otherwise; any other value, including a missing key read as 0,
        // uses signUserSession with the ids as strings.
        if(contentType == 1){
            OCSUserSignVo ocsUserSignVo = ServiceLocator.getInstance().getCacheRepository().getUserSign(sessionToken,
                    Long.parseLong(videoId), coursewareId, contentType, current.mClassID);
            // A null response returns null without a toast; a response that is not a success shows
            // a toast for its status.
            if (ocsUserSignVo != null) {
                if (ocsUserSignVo.isSuccess()) {
                    userSign = ocsUserSignVo.getUserSign();
                    // The new sign is handed to OcsDownloadApi for this class and lesson before
                    // being returned to the player.
                    OcsDownloadApi.getInstance().updateDownloadUrl(current.mClassID, current.mLessonID, userSign);
                } else {
                    showErrorTip(ocsUserSignVo.getStatus());
                }

            }
        }else{
            OCSUserSignResVo ocsUserSignResVo = ServiceLocator.getInstance().getCacheRepository().signUserSession(sessionToken,
                    videoId, String.valueOf(current.mLessonID));
            if (ocsUserSignResVo != null) {
                if (ocsUserSignResVo.isSuccess()) {
                    userSign = ocsUserSignResVo.getUserSign();
                    OcsDownloadApi.getInstance().updateDownloadUrl(current.mClassID, current.mLessonID, userSign);
                } else {
                    showErrorTip(ocsUserSignResVo.getStatus());
                }

            }
        }
        // Only whether a sign was obtained is logged, never the sign itself.
        Logger.d("onRefreshUserSign", "--------userSign--------" + (userSign == null ? "null" : "***"));
        return userSign;
    }


    /**
     * Each listed status shows its own string resource as a short toast; any other status shows
     * nothing.
     */
    private void showErrorTip(int status) {
        Context context = ContentEnvironment.getInstance().getAppContext();
        if (status == -3500057) {
            ToastUtils.makeText(context, context.getString(R.string.cc_content_ocs_authority_no_permission),
                    Toast.LENGTH_SHORT).show();
        } else if (status == -3500058) {
            ToastUtils.makeText(context, context.getString(R.string.cc_content_ocs_authority_not_found),
                    Toast.LENGTH_SHORT).show();
        } else if (status == -3500089) {
            ToastUtils.makeText(context, context.getString(R.string.cc_content_ocs_authority_generating),
                    Toast.LENGTH_SHORT).show();
        } else if (status == -3500090) {
            ToastUtils.makeText(context, context.getString(R.string.cc_content_ocs_authority_not_provide),
                    Toast.LENGTH_SHORT).show();
        } else if (status == -3500091) {
            ToastUtils.makeText(context, context.getString(R.string.cc_content_ocs_authority_generate_fail),
                    Toast.LENGTH_SHORT).show();
        } else if (status == -3500092) {
            ToastUtils.makeText(context, context.getString(R.string.cc_content_ocs_authority_courseware_deprecate),
                    Toast.LENGTH_SHORT).show();
        } else if (status == -40402) {
            ToastUtils.makeText(context, context.getString(R.string.cc_content_ocs_authority_content_delete),
                    Toast.LENGTH_SHORT).show();
        } else if (status == -40300) {
            ToastUtils.makeText(context, context.getString(R.string.cc_content_ocs_authority_group_dismiss),
                    Toast.LENGTH_SHORT).show();
        }
    }


}
