/*
 * Builds full URLs for course resources: while the player is online, a relative path gets a host
 * from OcsHostConfig put in front, and a URL that is already remote passes through unchanged.
 * resolveLocalPath puts the current item's media path in front of a relative url, and that media
 * path is itself resolved through resolveElementUrl. checkCdnHosts races speed tests over a
 * courseware's CDN hosts and hands the first host to report a time to OcsHostConfig.setHost,
 * cancelling the other tests.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseUrlBuilder {
    /**
     * 返回host地址
     */
    public static String getHostByType(HostType hostType) {

        // The config is refreshed before every lookup, so the returned host reflects the config as
        // it is at call time.
        OcsHostConfig.refresh();

        String host;
        // Each case reads one OcsHostConfig field. Any other type, INTERFACE included, falls to
        // the default and gets coursewareHost.
        switch (hostType) {
            case ELEMENT:
                host = OcsHostConfig.mediaHost;
                break;
            case MEDIA:
                host = OcsHostConfig.imageHost;
                break;
            case UPLOAD:
                host = OcsHostConfig.editorHost;
                break;
            default:
                host = OcsHostConfig.coursewareHost;
                break;
        }
        return host;
    }

    /**
     * 拼接本地路径
     */
    public static String resolveLocalPath(String url) {
        // 如果传过来的是远程url地址，则无需重设置
        if (UrlUtils3.isRemoteUrl(url)) {
            return url;
        }

        OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
        // With no current item, the media path is built from an empty string, so while online it
        // is just the element host.
        String mediaPath = resolveElementUrl(item != null ? item.mMediaPath : "");
        // Example: online, with element host H and media path "a/b", url "x.png" becomes H +
        // "/a/b" + "/x.png". An empty or null url is returned as is.
        if (!TextUtils.isEmpty(url)) {
            return mediaPath + CourseUrlBuilder.withLeadingSeparator(url);
        } else {
            return url;
        }
    }

    /**
     * media server 地址拼接
     */
    public static String resolveElementUrl(String url) {
        // 兼容本地播放
        // 如果已经是远程url地址，则不做修改
        if (PlayerBusiness.getInstance().isOnline() && !UrlUtils3.isRemoteUrl(url)) {
            String urlTemp = url;
            if (urlTemp == null) {
                urlTemp = "";
            }

            return getHostByType(HostType.ELEMENT) + CourseUrlBuilder.withLeadingSeparator(urlTemp);
        }

        return url;
    }

    /**
     * media server 地址拼接
     */
    public static String resolveMediaUrl(String url) {
        // 兼容本地播放
        // 如果已经是远程url地址，则不做修改
        if (PlayerBusiness.getInstance().isOnline() && !UrlUtils3.isRemoteUrl(url)) {
            String urlTemp = url;
            if (urlTemp == null) {
                urlTemp = "";
            }

            return getHostByType(HostType.MEDIA) + CourseUrlBuilder.withLeadingSeparator(urlTemp);
        }

        return url;
    }

    public static String resolveInterfaceUrl(String url) {
        // 兼容本地播放
        // 如果已经是远程url地址，则不做修改
        if (PlayerBusiness.getInstance().isOnline() && !UrlUtils3.isRemoteUrl(url)) {
            String urlTemp = url;
            if (urlTemp == null) {
                urlTemp = "";
            }

            return getHostByType(HostType.INTERFACE) + CourseUrlBuilder.withLeadingSeparator(urlTemp);
        }

        return url;
    }

    /**
     * 添加前导分隔符
     */
    public static String withLeadingSeparator(String path) {
        // Adds the separator only when path is non-empty and does not already start with it: "a"
        // gives "/a", while "/a", "" and null are returned unchanged.
        return !TextUtils.isEmpty(path) && path.indexOf(File.separator) != 0 ?
                File.separator + path : path;
    }


    public static void checkCdnHosts(CoursewareModel cm) {

        // 在检测之前，要先刷新一下环境配置信息
        OcsHostConfig.refresh();

        // No model or no hosts means no test is started and the current host is kept.
        if (cm == null || cm.cdnHosts == null || cm.cdnHosts.size() == 0) {
            return;
        }
        // 多线程同时检测cdn，哪个最快，用哪个
        final List<String> cndHost = cm.cdnHosts;
        final List<SpeedTestTask> speedTestTasks = new ArrayList<SpeedTestTask>();
        LogSink logSink = new LogSink() {
            @Override
            public void logException(String host, Throwable e) {
                Logger.E("cdn [" + host + "] test failed: " + e.getMessage());
            }

            @Override
            public void logDebug(String host) {
                Logger.D("cdn [" + host + "] test start");
            }

            // The first host to report a time wins: every task is cancelled, both lists are
            // cleared, and that host is set in OcsHostConfig.
            @Override
            public void logMessage(String host, String time) {
                for (int i = 0; i < speedTestTasks.size(); i++) {
                    SpeedTestTask speedTestTask = speedTestTasks.get(i);
                    speedTestTask.cancel(true);
                }
                cndHost.clear();
                speedTestTasks.clear();
                OcsHostConfig.setHost(host);
                Logger.D("cdn [" + host + "] test finished, time: " + time);
            }
        };
        for (int i = 0; i < cndHost.size(); i++) {
            String host = cndHost.get(i);
            final SpeedTestTask speedTestTask = new SpeedTestTask(logSink, host);
            // Each task is recorded before it starts, so the winning callback can reach it to
            // cancel it.
            speedTestTasks.add(speedTestTask);
            speedTestTask.execute();
        }
    }
}
