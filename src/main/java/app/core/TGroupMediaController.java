package app.core;

import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;

public class TGroupMediaController {
    TGroupVideoProxy proxy;

    /**
     * proxy is not null-checked. The three fetch methods dereference it directly.
     */
    public TGroupMediaController(TGroupVideoProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * There is nothing to free here, and proxy stays referenced.
     */
    public void release() {
    }

    public void fetchSpeakers(int activityId, ResultCallback<TGroupMediaUserVo> callback) {
        proxy.fetchMediaUserById(activityId,callback);

    }

    public void fetchAudience(int activityId, ResultCallback<TGroupMediaUserVo> callback) {
        proxy.fetchMediaUser(activityId,callback);
    }

    public void fetchInvitees(int activityId, ResultCallback<TGroupMediaUserVo> callback) {
        proxy.fetchMediaUserList(activityId,callback);
    }

    /**
     * These two use the shared media repository rather than proxy, so they do not depend on it:
     * GroupVideoManager's stopRemoteVideo takes the own video off (the user stays on the mic),
     * startRemoteVideo takes the user off the mic, video and all.
     */
    public void queryFlowerCount(int activityId, ResultCallback<Integer> callback) {
        ServiceLocator.getInstance().getMediaRepository().closeVideo(activityId,callback);
    }

    public void queryFlowerRank(int activityId, ResultCallback<Integer> callback) {
        ServiceLocator.getInstance().getMediaRepository().closeMic(activityId,callback);
    }
}
