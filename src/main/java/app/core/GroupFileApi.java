package app.core;

import com.quavivik.ralnotor.groupfile.remote.model.GroupFileInfoResult;
import com.quavivik.ralnotor.groupfile.remote.model.GroupFileResult;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.util.HashMap;

/**
 * The group files' requests on the zone host: a group's file list (a page at a time, from a timeline cursor), one
 * file's information, and the download path of a file (which the server counts as a download). The user's
 * access token goes in the headers, as the zone's other requests send it.
 */
public final class GroupFileApi {
    private static final String FILE_LIST = "zone/v1/group/%s/file/list";
    private static final String FILE_INFO = "zone/v1/group/%s/file/%s";
    private static final String FILE_DOWN = "zone/v1/group/%s/file/%s/down";

    private GroupFileApi() {
    }

    public static void getGroupFileList(long groupId, String keyword, int type, int limit, int page, long timeline,
                                        RemoteServiceCallback<GroupFileResult> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("type", type);
        params.put("limit", limit);
        params.put("page", page);
        params.put("timeline", timeline);
        HttpHelper.getAsync(HttpRequestType.Get, url(FILE_LIST, groupId), "", headers(), params, GroupFileResult.class,
                callback);
    }

    public static void getFileInfo(long groupId, int fileId, RemoteServiceCallback<GroupFileInfoResult> callback) {
        HttpHelper.getAsync(HttpRequestType.Get, url(FILE_INFO, groupId, fileId), "", headers(), null,
                GroupFileInfoResult.class, callback);
    }

    /** Hands the callback the file's download path, or the server's code and message when it refuses. */
    public static void downFileShare(long groupId, int fileId, final ErrorResultCallback<String> callback) {
        HttpHelper.getAsync(HttpRequestType.Get, url(FILE_DOWN, groupId, fileId), "", headers(), null,
                FilePathResult.class, new ErrorResultCallback<FilePathResult>() {
                    @Override
                    public void onSuccess(FilePathResult result) {
                        if (result != null && result.getCode() == 0) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(result == null ? null : result.getCode(),
                                    result == null ? null : result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        callback.onFailure(code, message);
                    }
                });
    }

    private static String url(String path, Object... ids) {
        return UrlConfig.getInstance().getZoneUrl() + String.format(path, ids);
    }

    private static HashMap<String, String> headers() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("access_token", RemoteHelper.companion.getAccessToken());
        return headers;
    }

    /** The reply to a download path request. */
    public static class FilePathResult extends BaseResponseSingleData<String> {
    }
}
