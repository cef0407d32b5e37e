/*
 * Relay-video pane built on VideoFragment. It subscribes to person-repository codes 5 and 6 and
 * turns their events into MSG_OPEN and MSG_CLOSE messages on the inherited handler. From there
 * notifyVideoState shows toasts and forwards to the callback. onMediaReady either fetches the
 * current media user, which is delivered as MSG_INIT, or drops the subscriptions at once. Pending
 * messages are removed in onDestroyView, while the subscriptions are removed only in onDestroy.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.view.View;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.live.R;

import app.core.ChainLogger;
import app.core.Logger;
import app.core.SuccessCallback;
import app.core.ResultListener;
import app.core.ServiceLocator;
import app.core.ToastUtils;

@Deprecated
public class CameraFragment extends VideoFragment {

    private String LOG_TAG = "c.h.c.Camera";

    public CameraFragment() {
        // Fixes this pane's ware type as relay_video before any lifecycle callback runs.
        type = WareFragment.Type.relay_video;
    }

    public static CameraFragment newInstance(long groupId) {
        CameraFragment fragmnet = new CameraFragment();
        Bundle bundle = new Bundle();
        // The group id is stored as a long under "extra_group_id".
        bundle.putLong("extra_group_id", groupId);
        fragmnet.setArguments(bundle);
        return fragmnet;
    }

    /**
     * Listeners are registered first and removed again when there is no video user (getUserIds()
     * null or getVideo() of 0). Otherwise the initial media user is fetched. Failure posts MSG_INIT
     * with null, which its case accepts, and handling MSG_INIT also removes both listeners.
     */
    @Override
    protected void onMediaReady(MediaInfo mediaInfo, ActivityInfo activityInfo) {
        ChainLogger.logVideo("video","video initContext");
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(5, videoOpenListener);
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(6, videoCloseListener);
        if (null == activityInfo.getUserIds() || activityInfo.getUserIds()
                .getVideo() == 0) {
            ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(5, videoOpenListener);
            ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(6, videoCloseListener);
        } else {
            Logger.debug("Optimize", "request camera info...");
            videoProxy.fetchMediaUserById(groupId, new ResultListener<TGroupMediaUserVo>() {
                @Override
                public void onSuccess(TGroupMediaUserVo result) {
                    // The result is posted instead of handled here, so notifyVideoState runs on
                    // the handler's thread.
                    handler.sendMessage(handler.obtainMessage(MSG_INIT, result));
                }

                @Override
                public void onFailure(Integer code, String message) {
                    handler.sendMessage(handler.obtainMessage(MSG_INIT, null));
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears all three message kinds, so a late fetch result or event is not handled once the
        // view is gone.
        handler.removeMessages(MSG_INIT);
        handler.removeMessages(MSG_OPEN);
        handler.removeMessages(MSG_CLOSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscriptions outlive the view until this point. Events that arrive in between still
        // post messages to the handler.
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(5, videoOpenListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(6, videoCloseListener);
    }

    @Override
    protected void notifyVideoState(int state, TGroupMediaUserVo info) {
        switch (state) {
            case MSG_OPEN:
                // The toast depends on isEnabled(), but the callback below is notified either way.
                if (isEnabled()) {
                    ToastUtils.showToast(getActivity(), String.format(getString(R.string.live_real_video_open_toast), info
                            .getNick()));
                }
                if (null != callback) {
                    callback.onWareOpened(WareFragment.Type.relay_video, info);
                }
                break;
            case MSG_CLOSE:
                // MSG_OPEN and MSG_CLOSE dereference info, so it must be non-null there. A close by a
                // different operator than currentUser gets the forced-close toast.
                if (null != currentUser && currentUser.getOperateId() != info.getOperateId()) {
                    ToastUtils.showToast(getActivity(), String.format(getString(R.string.live_real_video_force_close_toast),
                            info.getNick()));
                } else if (isEnabled()) {
                    ToastUtils.showToast(getActivity(), String.format(getString(R.string.live_real_video_close_toast), info
                            .getNick()));
                }
                if (null != callback) {
                    // The close callback receives the event's info.
                    callback.onWareClosed(WareFragment.Type.relay_video, info);
                }
                break;
            case MSG_INIT:
                // Reaching MSG_INIT ends the subscriptions for codes 5 and 6, whether or not the
                // fetch succeeded.
                ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(5, videoOpenListener);
                ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(6, videoCloseListener);
                if (null != callback && null != info) {
                    callback.onWareOpened(WareFragment.Type.relay_video, info);
                }
                break;
        }
    }

    @Override
    protected void closeVideo(int streamId) {
        videoProxy.startVideo(TGroupVideoProxy.VideoType.real_time, streamId);
    }

    @Override
    protected void openVideo(int streamId, View view) {
        // Needs currentUser to be set. The view is bound for that user's operate id, and the
        // user's nick becomes the loading text.
        videoProxy.bindVideoView(TGroupVideoProxy.VideoType.real_time, currentUser.getOperateId(), view);
        loadingText.setText(currentUser.getNick());
        statusText.setText(getString(R.string.live_real_video_hint));
    }

    /**
     * Only forwards to the handler as MSG_OPEN, so no views are touched inside the callback.
     */
    private SuccessCallback<TGroupMediaUserVo> videoOpenListener = new SuccessCallback<TGroupMediaUserVo>() {
        @Override
        public void onSuccess(TGroupMediaUserVo result) {
            notifyOpen(result);
        }

        void notifyOpen(TGroupMediaUserVo info) {
            handler.sendMessage(handler.obtainMessage(MSG_OPEN, info));
        }
    };

    /**
     * Only forwards to the handler as MSG_CLOSE, so notifyVideoState handles the close outside
     * this callback.
     */
    private SuccessCallback<TGroupMediaUserVo> videoCloseListener = new SuccessCallback<TGroupMediaUserVo>() {
        @Override
        public void onSuccess(TGroupMediaUserVo result) {
            notifyClose(result);
        }

        void notifyClose(TGroupMediaUserVo info) {
            handler.sendMessage(handler.obtainMessage(MSG_CLOSE, info));
        }
    };

}
