/*
 * Plays shared media file video inside a group, reacting to play, stop, pause and update events
 * pushed by the person repository. The four listener fields turn subscription codes 10 to 13 into
 * MSG_OPEN, MSG_CLOSE, MSG_PAUSE and MSG_RESUME messages on the inherited handler. onMediaReady
 * either subscribes at once or first fetches the current media user and posts MSG_INIT, whose
 * handling in notifyVideoState does the subscribing. notifyVideoState reports opens and closes to
 * the callback as file wares. onDestroyView drops pending messages and every subscription so no
 * event reaches a fragment whose view is gone.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.live.R;

import app.core.ChainLogger;
import app.core.Logger;
import app.core.ResultCallback;
import app.core.SuccessCallback;
import app.core.ServiceLocator;

public class MediaVideoFragment extends VideoFragment {

    private String logTag = "c.h.c.MediaVideo";
    /**
     * The raw SuccessCallback makes onSuccess take an Object, so it is cast before posting
     * MSG_OPEN.
     */
    private SuccessCallback<TGroupMediaUserVo> playListener = new SuccessCallback() {
        @Override
        public void onSuccess(Object user) {
            postPlay(((TGroupMediaUserVo) user));
        }

        public void postPlay(TGroupMediaUserVo user) {
            MediaVideoFragment.this.handler.sendMessage
                    ((MediaVideoFragment.this.handler.obtainMessage(MSG_OPEN, user)));
        }
    };
    /**
     * Posts MSG_CLOSE with the stopping user, cast from Object the same way as in playListener.
     */
    private SuccessCallback<TGroupMediaUserVo> stopListener = new SuccessCallback() {
        @Override
        public void onSuccess(Object user) {
            postStop(((TGroupMediaUserVo) user));
        }

        public void postStop(TGroupMediaUserVo user) {
            MediaVideoFragment.this.handler.sendMessage
                    ((MediaVideoFragment.this.handler.obtainMessage(MSG_CLOSE, user)));
        }
    };
    /**
     * Posts MSG_PAUSE; notifyVideoState below has no case for that state, so it reaches the
     * default branch there.
     */
    private SuccessCallback<TGroupMediaUserVo> pauseListener = new SuccessCallback() {
        @Override
        public void onSuccess(Object user) {
            postPause(((TGroupMediaUserVo) user));
        }

        public void postPause(TGroupMediaUserVo user) {
            MediaVideoFragment.this.handler.sendMessage
                    ((MediaVideoFragment.this.handler.obtainMessage(MSG_PAUSE, user)));
        }
    };
    /**
     * Declared with the type parameter, so onSuccess gets a TGroupMediaUserVo directly and needs
     * no cast before posting MSG_RESUME.
     */
    private SuccessCallback<TGroupMediaUserVo> updateListener =
            new SuccessCallback<TGroupMediaUserVo>() {

                @Override
                public void onSuccess(TGroupMediaUserVo user) {
                    MediaVideoFragment.this.handler.sendMessage
                            ((MediaVideoFragment.this.handler.obtainMessage(MSG_RESUME, user)));
                }
            };

    {
        // Tags every instance as a file ware, matching the Type.file used in all callback reports.
        this.type = WareFragment.Type.file;
    }

    public static MediaVideoFragment newInstance(long groupId) {
        MediaVideoFragment fragment = new MediaVideoFragment();
        Bundle arguments = new Bundle();
        // The group id is stored under "extra_group_id" in the fragment arguments, so it is kept
        // if the fragment is recreated from its arguments.
        arguments.putLong("extra_group_id", groupId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base view is built, and passes the same pause string for both pause
        // texts.
        String string = this.getAppContext().getString(R.string.live_video_play_pause);
        this.pauseTipView.setPauseTexts(string, getAppContext().getString(R.string
                .live_video_play_pause));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending messages are removed first so no queued state is handled after the view is
        // destroyed; the unsubscribes then pass the same listener instances that were subscribed.
        this.handler.removeMessages(MSG_INIT);
        this.handler.removeMessages(MSG_OPEN);
        this.handler.removeMessages(MSG_CLOSE);
        this.handler.removeMessages(MSG_PAUSE);
        this.handler.removeMessages(MSG_RESUME);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(10,
                this.playListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(11,
                this.stopListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(12,
                this.pauseListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(13,
                this.updateListener);
    }

    @Override
    protected void onMediaReady(MediaInfo media, ActivityInfo config) {
        ChainLogger.logVideo("video", "media video init");
        // Every listener is removed before either branch can add it again, so a repeated call
        // starts from the same unsubscribed state.
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(10,
                this.playListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(11,
                this.stopListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(12,
                this.pauseListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(13,
                this.updateListener);
        // With no user ids, or a videoPlay of 0, the listeners are subscribed right away; any
        // other value, say 3, first fetches the group's current media user and leaves subscribing
        // to MSG_INIT handling.
        if (((config.getUserIds() == null) || (config.getUserIds().getVideoPlay() == 0))) {
            ServiceLocator.getInstance().getPersonRepository().subscribeCode(10,
                    this.playListener);
            ServiceLocator.getInstance().getPersonRepository().subscribeCode(11,
                    this.stopListener);
            ServiceLocator.getInstance().getPersonRepository().subscribeCode(12,
                    this.pauseListener);
            ServiceLocator.getInstance().getPersonRepository().subscribeCode(13,
                    this.updateListener);
        } else {
            Logger.debug("Optimize", "request media file info...");
            videoProxy.fetchMediaUser(groupId, new ResultCallback() {

                @Override
                public void onSuccess(Object user) {
                    // The raw ResultCallback hands over an Object, which is cast before MSG_INIT
                    // is posted.
                    this.onUserReceived(((TGroupMediaUserVo) user));
                }

                public void onUserReceived(TGroupMediaUserVo user) {
                    MediaVideoFragment.this.handler.sendMessage
                            ((MediaVideoFragment.this.handler.obtainMessage(MSG_INIT, user)));
                }

                @Override
                public void onFailure(Integer code, String message) {
                    // A failed fetch still posts MSG_INIT, with a null user, so the handler
                    // always gets a reply whether or not the request succeeds.
                    MediaVideoFragment.this.handler.sendMessage
                            ((MediaVideoFragment.this.handler.obtainMessage(MSG_INIT, null)));
                }
            });
        }
    }

    @Override
    protected void notifyVideoState(int state, TGroupMediaUserVo user) {
        switch (state) {
            // Subscribing here makes events count only after the fetch has replied; a null user
            // from a failed fetch still subscribes but reports no open.
            case MSG_INIT:
                ServiceLocator.getInstance().getPersonRepository().subscribeCode(10,
                        this.playListener);
                ServiceLocator.getInstance().getPersonRepository().subscribeCode(11,
                        this.stopListener);
                ServiceLocator.getInstance().getPersonRepository().subscribeCode(12,
                        this.pauseListener);
                ServiceLocator.getInstance().getPersonRepository().subscribeCode(13,
                        this.updateListener);
                if (callback != null && user != null) {
                    callback.onWareOpened(WareFragment.Type.file, user);
                }
                break;
            case MSG_OPEN:
                // Unlike MSG_INIT, the open is reported even when user is null.
                this.hidePauseTip();
                if (callback != null) {
                    callback.onWareOpened(WareFragment.Type.file, user);
                }
                break;
            case MSG_CLOSE:

                // The pause tip is hidden only when there is no current user or the closing user
                // has the same operate id; with current id 7 and closing id 9 it stays visible.
                if (currentUser == null || ((currentUser.getOperateId() == user.getOperateId()))) {
                    this.hidePauseTip();
                }
                if (callback != null) {
                    // The close is reported with currentUser, not with the user carried by the
                    // message.
                    callback.onWareClosed(WareFragment.Type.file, currentUser);
                }
                break;
            // MSG_PAUSE, MSG_RESUME and any other state do nothing in this override.
            default:
                break;

        }
    }

    @Override
    protected void closeVideo(int state) {
        // Forwards the given state unchanged to the proxy's startVideo for the file video type.
        this.videoProxy.startVideo(TGroupVideoProxy.VideoType.file, state);
    }

    @Override
    protected void openVideo(int operateId, View videoView) {
        // The view is bound with currentUser's operate id and the loading text shows that user's
        // nick, so currentUser must be set before this runs.
        this.videoProxy.bindVideoView(TGroupVideoProxy.VideoType.file, currentUser
                .getOperateId(), videoView);
        this.loadingText.setText(currentUser.getNick());
        // The status line shows the fixed media video hint whichever user is playing.
        String statusTips = this.getAppContext().getString(R.string.live_media_video_hint);
        this.statusText.setText(statusTips);
    }
}
