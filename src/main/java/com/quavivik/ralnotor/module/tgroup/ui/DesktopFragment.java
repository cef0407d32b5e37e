/*
 * Desktop-share pane built on VideoFragment, following the same event pattern as the relay-video
 * pane but with person-repository codes 7 and 8. Open and close events are posted to the inherited
 * handler as MSG_OPEN and MSG_CLOSE and handled in notifyVideoState. onMediaReady fetches the
 * media user list, whose result always arrives as MSG_INIT, or drops the subscriptions when no
 * desktop user exists. onDestroyView removes both the pending messages and the subscriptions, so
 * nothing from this pane is handled after its view is gone.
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

public class DesktopFragment extends VideoFragment {

    private String LOG_TAG = "c.h.c.Desktop";

    public DesktopFragment() {
        // Fixes this pane's ware type as desktop before any lifecycle callback runs.
        type = WareFragment.Type.desktop;
    }

    public static DesktopFragment newInstance(long groupId) {
        DesktopFragment fragmnet = new DesktopFragment();
        Bundle bundle = new Bundle();
        // The group id is stored as a long under "extra_group_id".
        bundle.putLong("extra_group_id", groupId);
        fragmnet.setArguments(bundle);
        return fragmnet;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Messages are cleared before the subscriptions are removed, and both happen here rather
        // than in onDestroy.
        handler.removeMessages(MSG_INIT);
        handler.removeMessages(MSG_OPEN);
        handler.removeMessages(MSG_CLOSE);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(7, videoOpenListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(8, videoCloseListener);
    }

    @Override
    protected void onMediaReady(MediaInfo mediaInfo, ActivityInfo activityInfo) {
        // Listeners are registered first and removed again when there is no desktop user
        // (getUserIds() null or getDesktop() of 0). Otherwise the media user list is fetched.
        // Success and failure both post MSG_INIT, with null on failure.
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(7, videoOpenListener);
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(8, videoCloseListener);
        ChainLogger.logVideo("video","desktop initContext");
        if (null == activityInfo.getUserIds() || activityInfo.getUserIds()
                .getDesktop() == 0) {
            ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(7, videoOpenListener);
            ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(8, videoCloseListener);
        } else {
            Logger.debug("Optimize", "request desktop media info...");
            // notifyLoaded only posts the result as MSG_INIT, so handling moves to the handler's
            // thread.
            videoProxy.fetchMediaUserList(groupId,
                    new ResultListener<TGroupMediaUserVo>() {
                        @Override
                        public void onSuccess(TGroupMediaUserVo result) {
                            notifyLoaded(result);
                        }

                        @Override
                        public void onFailure(Integer code, String message) {
                            handler.sendMessage(handler.obtainMessage(MSG_INIT, null));
                        }

                        void notifyLoaded(TGroupMediaUserVo vo) {
                            handler.sendMessage(handler.obtainMessage(MSG_INIT, vo));
                        }
                    }
            );
        }
    }

    @Override
    protected void notifyVideoState(int state, TGroupMediaUserVo info) {
        switch (state) {
            case MSG_OPEN:
                if (isEnabled()) {
                    // The toast depends on isEnabled(), but the callback below is notified either
                    // way.
                    ToastUtils.showToast(getHostContext(), String.format(getHostContext().getString(R.string.live_desktop_video_open_toast), info.getNick()));
                }
                if (null != callback) {
                    callback.onWareOpened(WareFragment.Type.desktop, info);
                }
                break;
            case MSG_CLOSE:
                // MSG_OPEN and MSG_CLOSE dereference info, so it must be non-null there. A close by a
                // different operator than currentUser gets the forced-close toast.
                if (null != currentUser && currentUser.getOperateId() != info.getOperateId()) {
                    ToastUtils.showToast(getHostContext(), String.format(getHostContext().getString(R.string.live_desktop_video_force_close_toast),
                            info.getNick()));
                } else if (isEnabled()) {
                    ToastUtils.showToast(getHostContext(), String.format(getHostContext().getString(R.string.live_desktop_video_close_toast), info
                            .getNick()));
                }
                if (null != callback) {
                    // The close callback receives currentUser, the user this pane shows, not the
                    // event's info.
                    callback.onWareClosed(WareFragment.Type.desktop, currentUser);
                }
                break;
            case MSG_INIT:
                // Handling MSG_INIT removes both listeners. A null info skips the callback.
                ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(7, videoOpenListener);
                ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(8, videoCloseListener);
                if (null != callback && null != info) {
                    callback.onWareOpened(WareFragment.Type.desktop, info);
                }
                break;
        }
    }

    @Override
    protected void closeVideo(int streamId) {
        // Delegates to videoProxy.startVideo with the desktop video type and the given stream id.
        videoProxy.startVideo(TGroupVideoProxy.VideoType.desktop, streamId);
    }

    @Override
    protected void openVideo(int streamId, View view) {
        // Needs currentUser to be set. The view is bound for that user's operate id, and the
        // user's nick becomes the loading text.
        videoProxy.bindVideoView(TGroupVideoProxy.VideoType.desktop, currentUser.getOperateId(), view);
        loadingText.setText(currentUser.getNick());
        statusText.setText(getHostContext().getString(R.string.live_desktop_video_hint));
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
     * Only forwards to the handler as MSG_CLOSE.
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
