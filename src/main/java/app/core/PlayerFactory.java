/*
 * Builds the Player for the current lesson, choosing the platform MediaPlayer adapter or the IJK
 * adapter. The choice depends on the current item's player type, and the video-lesson flag from
 * the lesson media type is passed into the chosen adapter.
 */
package app.core;

import android.content.Context;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.media.OCSPlayerType;

/**
 * 负责创建FFMPEG播放器或者系统播放器
 *
 */
public class PlayerFactory {
    /**
     * Returns null when no lesson info is loaded. An mPlayerType of 0 selects the system adapter,
     * and any other value selects the IJK adapter; for example, 1 gives IjkPlayerAdapter. The
     * method is synchronized on the class, so concurrent calls build players one at a time.
     */
    public static synchronized Player createPlayer(Context context, OCSPlayerConfig ocsPlayerConfig) {
        LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();
        if (lessonInfo == null) {
            return null;
        }
        lessonInfo = PlayerBusiness.getInstance().getLessonInfo();
        if (lessonInfo == null) {
            return null;
        }
        OCSItemEntity entity = PlayerBusiness.getInstance().getCurrentItem();
        OCSPlayerType ocsPlayerType = OCSPlayerType.IJK_PLAYER;
        boolean isVideoLesson = isVideoLesson();
        if (entity.mPlayerType == 0) {
            ocsPlayerType = OCSPlayerType.MEDIA_PLAYER;
        }

        Player player = null;
        if (ocsPlayerType == OCSPlayerType.MEDIA_PLAYER) {
            player = new SystemMediaPlayerAdapter(context, isVideoLesson);
        } else if (ocsPlayerType == OCSPlayerType.IJK_PLAYER) {
            player = new IjkPlayerAdapter(context, isVideoLesson);
        }
        // The config is applied right after construction, so the IJK engine options are in place
        // before any data source is set.
        player.setConfig(ocsPlayerConfig);
        return player;
    }

    // OCS5 lessons are treated as video lessons too.
    public static boolean isVideoLesson() {
        // Without lesson info this reports false, so the adapters treat the media as not a video
        // lesson.
        LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();
        if (lessonInfo == null) {
            return false;
        }
        MediaType type = lessonInfo.getLessonMediaType();
        return (type == MediaType.VIDEO || type == MediaType.OCS5);
    }

}
