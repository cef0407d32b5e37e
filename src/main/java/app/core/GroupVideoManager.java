/*
 * Tracks which single group member's video is currently open and turns person-repository callbacks
 * into VideoEvent objects passed to register, while also caching VideoView wrappers per content
 * type and uid. processGroupVideo can first fetch the current speaker through the controller and
 * replay it through the open listener, then subscribes four listeners to the repository; each
 * listener ignores its input once released is set. currentUser links open and close handling: an
 * open for the uid already held is ignored, and a close builds its event from currentUser and then
 * clears it. createVideoView and removeVideoView keep videoInfoMap under the map's own lock, and
 * remove tears everything down before delegating to the superclass.
 */
package app.core;

import android.content.Context;
import android.view.View;

import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoInfo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupVideoManager extends DefaultViewBridge {

    private final static String logTag = GroupVideoManager.class.getSimpleName();

    /**
     * Null until setTeacherUid is called; while it is null, resolveVideoType classes every user as
     * video_student.
     */
    private Integer teacherUid;

    /**
     * The one user whose video is treated as open; set in onGroupVideoOpen and cleared by
     * onGroupVideoClose and closeAllVideoInCache, so getCurrentUid reports 0 whenever nothing is
     * open.
     */
    private TGroupMediaUserVo currentUser;

    private TGroupMediaController requester;

    /**
     * Set once in remove while holding the instance lock; every listener and the fetchSpeakers
     * callback check it, so callbacks that arrive after release emit no events and do not
     * resubscribe.
     */
    private boolean released = false;

    /**
     * Subscribed under code 5, and also invoked directly with the speaker returned by
     * fetchSpeakers.
     */
    private SuccessCallback<TGroupMediaUserVo> videoOpenListener = new SuccessCallback<TGroupMediaUserVo>() {
        @Override
        public void onSuccess(TGroupMediaUserVo userVo) {
            openVideo(userVo);
        }

        public void openVideo(TGroupMediaUserVo videoUser) {
            if (released) {
                return;
            }
            onGroupVideoOpen(videoUser);
        }
    };

    private SuccessCallback<TGroupMediaUserVo> videoCloseListener = new SuccessCallback<TGroupMediaUserVo>() {
        @Override
        public void onSuccess(TGroupMediaUserVo userVo) {
            closeVideo(userVo);
        }

        public void closeVideo(TGroupMediaUserVo videoUser) {
            if (released) {
                return;
            }
            onGroupVideoClose(videoUser);
        }
    };

    /**
     * Handles code 17: recomputes the user's type and emits event 9 without reading or changing
     * currentUser; null input is ignored.
     */
    private SuccessCallback<TGroupMediaUserVo> videoUpdateListener = new SuccessCallback<TGroupMediaUserVo>() {
        @Override
        public void onSuccess(TGroupMediaUserVo userVo) {
            if (released) {
                return;
            }

            if (userVo != null) {
                userVo.setType(resolveVideoType(userVo));
                register(new VideoEvent(9, userVo));
            }
        }
    };

    /**
     * Handles code 18 like the update listener but emits event 10; currentUser is left as it is
     * and null input is ignored.
     */
    private SuccessCallback<TGroupMediaUserVo> videoRemoveListener = new SuccessCallback<TGroupMediaUserVo>() {
        @Override
        public void onSuccess(TGroupMediaUserVo videoUser) {
            removeVideo(videoUser);
        }

        public void removeVideo(TGroupMediaUserVo videoUser) {
            if (released) {
                return;
            }

            if (videoUser != null) {
                videoUser.setType(resolveVideoType(videoUser));
                register(new VideoEvent(10, videoUser));
            }
        }
    };


    /**
     * Obtained once from ServiceLocator and handed to the controller, so both work against the
     * same proxy instance.
     */
    private TGroupVideoProxy videoProxy;

    /**
     * One entry per content type and uid, keyed by buildCacheKey; every access synchronizes on the
     * map itself rather than on the manager.
     */
    private Map<String, VideoInfo> videoInfoMap = new HashMap<>();

    public GroupVideoManager() {
        videoProxy = ServiceLocator.getInstance().getVideoProxy();
        requester = new TGroupMediaController(videoProxy);
    }

    public void setTeacherUid(Integer teacherUid) {
        this.teacherUid = teacherUid;
    }

    public Integer getTeacherUid() {
        return teacherUid;
    }

    public int getCurrentUid() {
        return currentUser == null ? 0 : currentUser.getUid();
    }

    /**
     * The teacherUid parameter is only passed to fetchSpeakers and is not stored in the field.
     * With flag true, listeners are subscribed only after the fetch answers, on success or
     * failure, so the fetched speaker is applied before live callbacks start; with flag false they
     * are subscribed at once.
     */
    public void processGroupVideo(int teacherUid, boolean flag) {
        Logger.info("processGroupVideo groupId:" + teacherUid);
        if (flag) {
            requester.fetchSpeakers(teacherUid, new ResultCallback<TGroupMediaUserVo>() {
                @Override
                public void onSuccess(TGroupMediaUserVo videoUser) {
                    onMediaUser(videoUser);
                }

                public void onMediaUser(TGroupMediaUserVo videoUser) {
                    // Holding the manager lock keeps the released check and the subscription from
                    // interleaving with remove, which would otherwise leave listeners subscribed
                    // after release.
                    synchronized (GroupVideoManager.this) {
                        Logger.info("VIDEO_ACTION: 001");
                        // A uid of 0 is not replayed, because onGroupVideoOpen would treat it as a
                        // close of whatever is open.
                        if (videoUser.getUid() != 0) {
                            videoOpenListener.onSuccess(videoUser);
                        }
                        if (!released) {
                            registerVideoListeners();
                        }
                    }
                }

                @Override
                public void onFailure(Integer code, String msg) {
                    Logger.info("processGroupVideo fetchSpeakers failed code:" + code + " msg:" + msg);
                    synchronized (GroupVideoManager.this) {
                        if (!released) {
                            registerVideoListeners();
                        }
                    }
                }
            });
        } else {
            registerVideoListeners();
        }
    }

    private void registerVideoListeners() {
        // Unsubscribing first means a repeated call removes each listener's earlier subscription
        // before adding it again.
        unregisterVideoListeners();
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(5,
                videoOpenListener);
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(6,
                videoCloseListener);
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(17,
                videoUpdateListener);
        ServiceLocator.getInstance().getPersonRepository().subscribeCode(18,
                videoRemoveListener);
    }

    private void unregisterVideoListeners() {
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(5,
                videoOpenListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(6,
                videoCloseListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(17,
                videoUpdateListener);
        ServiceLocator.getInstance().getPersonRepository().unsubscribeCode(18,
                videoRemoveListener);
    }


    /**
     * A uid of 0 is handled as a close. An open for the uid already held emits nothing, so two
     * opens for uid 42 produce one event. Otherwise currentUser is replaced without a close event
     * for the previous user, and event 7 is emitted when the uid is the logged-in account, event 4
     * otherwise.
     */
    private void onGroupVideoOpen(TGroupMediaUserVo userVo) {
        if (userVo.getUid() == 0) {
            onGroupVideoClose(userVo);
        } else {
            if (this.currentUser != null && currentUser.getUid() == userVo.getUid()) {
                Logger.debug(logTag, "groupVideoOpenCallBack: 不需要再次打开");
            } else {
                currentUser = userVo;
                if (userVo.getUid() == AccountLoginManager.getInstance().getUserId()) {
                    Logger.debug(logTag, "groupVideoOpenCallBack: GROUP_LOCAL_VIDEO_OPEN");
                    userVo.setType(resolveVideoType(userVo));
                    register(new VideoEvent(7, userVo));
                } else {
                    Logger.debug(logTag, "groupVideoOpenCallBack: GROUP_VIDEO_OPEN");
                    userVo.setType(resolveVideoType(userVo));
                    register(new VideoEvent(4, userVo));
                }
            }
        }
    }

    /**
     * Does nothing when no video is open. The event describes currentUser, while userVo supplies
     * only the operator id, nick and reason.
     */
    private void onGroupVideoClose(TGroupMediaUserVo userVo) {
        if (this.currentUser != null) {
            if (currentUser.getUid() == AccountLoginManager.getInstance().getUserId()) {
                Logger.debug(logTag, "groupVideoCloseCallBack: GROUP_LOCAL_VIDEO_CLOSE");
                currentUser.setType(resolveVideoType(currentUser));
                VideoEvent event = new VideoEvent(8);
                event.setOperateId(userVo.getOperateId());
                event.setOperateName(userVo.getNick());
                event.setUserVo(currentUser);
                // Close type: reason 0 with another nonzero uid gives Passive, reason 0 with uid 0
                // or the own uid gives Normal, reason 1 gives Timeout, and any other reason leaves
                // it unset. Example: local user 100 open, userVo uid 200 reason 0, gives Passive.
                if (userVo.getReason() == 0) {
                    if (userVo.getUid() != 0 && userVo.getUid() != AccountLoginManager.getInstance().getUserId()) {
                        event.setCloseType(VideoEvent.CloseType.Passive);
                    } else {
                        event.setCloseType(VideoEvent.CloseType.Normal);
                    }
                } else if (userVo.getReason() == 1) {
                    event.setCloseType(VideoEvent.CloseType.Timeout);
                }
                register(event);
            } else {
                Logger.debug(logTag, "groupVideoCloseCallBack: GROUP_VIDEO_CLOSE");
                currentUser.setType(resolveVideoType(currentUser));
                register(new VideoEvent(5, currentUser));
            }
            // Cleared in both branches so a later open for the same uid is not taken as a repeat
            // and ignored.
            currentUser = null;
        }
    }

    /**
     * Copies the values while holding the map lock and emits events after releasing it, so
     * register never runs under that lock; the map itself is not changed here.
     */
    public void closeAllVideoInCache() {
        List<VideoInfo> videoInfos = new ArrayList<>();
        synchronized (videoInfoMap) {
            for (VideoInfo info : videoInfoMap.values()) {
                videoInfos.add(info);
            }
        }

        for (VideoInfo info : videoInfos) {
            TGroupMediaUserVo videoUser = info.mView.getMediaUser();
            // The cached view may hold no user; the event is then built with null.
            if (videoUser != null) {
                videoUser.setType(resolveVideoType(videoUser));
            }
            // Teacher entries give event 5 and student entries event 6; desktop and file entries
            // emit nothing.
            if (info.getType() == ContentInfo.Type.video_teacher) {
                Logger.debug(logTag, "closeAllVideoInCache: GROUP_VIDEO_CLOSE");
                register(new VideoEvent(5, videoUser));
            } else if (info.getType() == ContentInfo.Type.video_student) {
                Logger.debug(logTag, "closeAllVideoInCache: USER_VIDEO_CLOSE");
                register(new VideoEvent(6, videoUser));
            }
        }
        currentUser = null;
    }

    /**
     * The uid followed by the type's toString, for example uid 42 with desktop gives "42" then
     * desktop's string, so two types for the same uid get separate entries.
     */
    private String buildCacheKey(ContentInfo.Type type, int id) {
        return id + type.toString();
    }


    /**
     * desktop and file map to their own proxy types; both video types, and any other value, fall
     * back to real_time.
     */
    private TGroupVideoProxy.VideoType toVideoType(ContentInfo.Type type) {
        TGroupVideoProxy.VideoType videoType = TGroupVideoProxy.VideoType.real_time;
        switch (type) {
            case desktop:
                videoType = TGroupVideoProxy.VideoType.desktop;
                break;
            case file:
                videoType = TGroupVideoProxy.VideoType.file;
                break;
            case video_student:
            case video_teacher:
                videoType = TGroupVideoProxy.VideoType.real_time;
                break;
        }
        return videoType;
    }

    /**
     * Returns null when videoUser is null. An existing entry for the same key is released and
     * removed before the new view is made, so the map holds at most one view per type and uid.
     */
    public VideoView createVideoView(final ContentInfo.Type type, final TGroupMediaUserVo videoUser, Context context) {
        VideoView videoView = null;
        if (videoUser != null) {
            synchronized (videoInfoMap) {
                String key = buildCacheKey(type, videoUser.getUid());
                TGroupVideoProxy.VideoType videoType = toVideoType(type);
                VideoInfo info = videoInfoMap.get(key);
                if (info != null) {
                    // The proxy is called with the stored user id of the old entry before its view
                    // is released.
                    videoProxy.startVideo(videoType, info.getUserID());
                    info.mView.release();
                    videoInfoMap.remove(key);
                }

                videoView = new VideoView(context);

                ContentInfo contentInfo = new ContentInfo(type, videoUser.getUid());
                VideoInfo videoInfo = new VideoInfo(contentInfo, videoView);
                videoInfoMap.put(key, videoInfo);

                View renderView = videoProxy.createVideoView(context);
                // Tag is the uid followed by type.name(), for example uid 42 with desktop gives
                // "42desktop".
                renderView.setTag(videoUser.getUid() + type.name());

                // Default hint is the real-video hint, the prepare hint for the logged-in user;
                // desktop and file then override both regardless of who the user is.
                String hintText = context.getString(R.string.live_real_video_hint);
                if (videoUser.getUid() == AccountLoginManager.getInstance().getUserId()) {
                    hintText = context.getString(R.string.live_video_prepare_hint);
                }

                switch (type) {
                    case desktop:
                        hintText = context.getString(R.string.live_desktop_video_hint);
                        break;
                    case file:
                        hintText = context.getString(R.string.live_media_video_hint);
                        break;
                    default:
                        break;
                }

                videoView.bindVideo(videoUser, renderView, hintText);

                videoProxy.bindVideoView(videoType, videoUser.getUid(), renderView);
            }

        }
        return videoView;
    }

    /**
     * Calls the proxy and removes the key even when nothing was cached for it.
     */
    public void removeVideoView(ContentInfo.Type type, int uid) {
        synchronized (videoInfoMap) {
            String key = buildCacheKey(type, uid);
            TGroupVideoProxy.VideoType videoType = toVideoType(type);
            VideoInfo info = videoInfoMap.get(key);
            if (info != null) {
                info.mView.release();
            }
            videoProxy.startVideo(videoType, uid);
            videoInfoMap.remove(key);
        }
    }

    /**
     * Unlike createVideoView, the view is not put in videoInfoMap, so removeVideoView and
     * closeAllVideoInCache never see it; the hint is always the prepare hint.
     */
    public VideoView createPreparingVideoView(ContentInfo.Type type, TGroupMediaUserVo videoUser, Context context) {
        VideoView videoView = null;

        if (videoUser != null) {
            TGroupVideoProxy.VideoType videoType = toVideoType(type);

            videoView = new VideoView(context);

            View renderView = videoProxy.createVideoView(context);
            renderView.setTag(videoUser.getUid() + type.name());
            videoView.bindVideo(videoUser, renderView, context.getString(R.string.live_video_prepare_hint));

            videoProxy.bindVideoView(videoType, videoUser.getUid(), renderView);
        }
        return videoView;
    }

    /**
     * Leaves videoInfoMap and any cached view untouched; removeVideoView also releases the cached
     * view.
     */
    public void stopVideo(ContentInfo.Type type, int uid) {
        TGroupVideoProxy.VideoType videoType = toVideoType(type);
        videoProxy.startVideo(videoType, uid);
    }

    /**
     * False when no video is open; otherwise compares the open uid with the logged-in account.
     */
    public boolean isCurrentUserLocal() {
        if (currentUser == null) {
            return false;
        }
        return currentUser.getUid() == AccountLoginManager.getInstance().getUserId();
    }

    /**
     * Order matters: released is set and listeners unsubscribed first so no callback adds events
     * during teardown, then close events and event 11 are emitted, the cache is cleared, and the
     * superclass runs last.
     */
    @Override
    public void remove(Object eventFrom) {
        synchronized (this) {
            released = true;
            unregisterVideoListeners();
        }
        closeAllVideoInCache();
        register(new VideoEvent(11));

        synchronized (videoInfoMap) {
            videoInfoMap.clear();
        }
        super.remove(eventFrom);
    }

    /**
     * Defaults to video_student; gives video_teacher only when teacherUid is set and equals the
     * user's uid, so with teacherUid 42 a user with uid 42 is a teacher.
     */
    private ContentInfo.Type resolveVideoType(TGroupMediaUserVo videoUser) {
        ContentInfo.Type type = ContentInfo.Type.video_student;
        if (videoUser != null && this.teacherUid != null && videoUser.getUid() == teacherUid) {
            type = ContentInfo.Type.video_teacher;
        }
        return type;
    }

    public void stopRemoteVideo(int uid) {
        requester.queryFlowerCount(uid, new ResultCallback<Integer>() {

            @Override
            public void onSuccess(Integer flowerCount) {
                handleResult(flowerCount);
            }

            public void handleResult(Integer flowerCount) {

            }

            @Override
            public void onFailure(Integer code, String msg) {

            }
        });

    }

    public void startRemoteVideo(int uid) {
        requester.queryFlowerRank(uid, new ResultCallback<Integer>() {

            @Override
            public void onSuccess(Integer flowerRank) {
                handleResult(flowerRank);
            }

            public void handleResult(Integer flowerRank) {

            }

            @Override
            public void onFailure(Integer code, String msg) {

            }
        });
    }

}
