/*
 * Implements the group video proxy by turning caller requests into protobuf requests sent through
 * the feed API from ApiFactory, and turning the replies back into value objects delivered to a
 * ResultCallback. Each fetch method builds an empty request and wraps the caller's callback in an
 * ErrorResultCallback. That wrapper unpacks the reply extension, logs it, and then either reports
 * success or forwards a failure code. Rendering calls go to an optional MediaPlayerApi set through
 * setRenderer, and until one is set they fall back to a placeholder view, a zero status or no
 * action. Pushed packets for film play status and relay video become value objects posted to the
 * person or task repository from ServiceLocator.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;
import ccnative.pb.tgroup.media.CCNativeTGroupMedia;

import com.google.gson.Gson;
import com.quavivik.ralnotor.business.logic.TGroupVideoProxy;
import com.quavivik.ralnotor.business.logic.object.SpeakChangeNotify;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRelayVideoVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoUsableTimeVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频相关实现类.
 * 
 */
public class TGroupVideoProxyImpl implements TGroupVideoProxy {

    /**
     * Tag passed to every Logger call in this class, so all video traffic can be filtered under
     * one name.
     */
    private String logTag = "cc_video";

    /**
     * Optional renderer that stays null until setRenderer is called; createVideoView,
     * bindVideoView, startVideo and getVideoStatus each check it before use.
     */
    private MediaPlayerApi        renderer;

    /**
     * 设置渲染器.
     * 
     * @param renderer 渲染器
     */
    public void setRenderer(MediaPlayerApi renderer) {
        // Replaces any earlier renderer. Passing null sends the rendering methods back to their
        // fallbacks.
        this.renderer = renderer;
    }

    // sendVideoInfoRequest
    @Override
    public void fetchMediaUserById(int targetGroupId, final ResultCallback<TGroupMediaUserVo> callback) {
        // Sends a media-user-info request and maps the first user in the reply JSON into a
        // TGroupMediaUserVo. The request carries no fields; targetGroupId is passed separately to
        // the feed API, which routes it.
        TGroupProto.MediaUserInfoRequest.Builder builder = TGroupProto.MediaUserInfoRequest.newBuilder();

        // When the caller passes no callback, no handler is built and null is handed to
        // sendMediaUserInfo, so the reply is never parsed here.
        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> resultCallback = null;
        if (callback != null) {
            resultCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {

                @Override
                public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                    final TGroupProto.MediaUserInfoReply result = response
                            .getExtension(TGroupProto.MEDIA_USER_INFO_EXT);

                    // A null extension ends the handler here without reaching the caller's
                    // callback.
                    if (result == null) {
                        return;
                    }

                    Logger.log(logTag, String.format("video info response code:%d, json:%s, operator:%d",
                            result.getRetCode(),
                            result.getJson(),
                            result.getOperator()));

                    TGroupMediaUserVo object = new TGroupMediaUserVo();
                    object.setOperateId(result.getOperator());

                    // Parsing here is lenient: a missing or empty users array only skips the user
                    // fields, and status is still read. Example: {"users":[],"status":2} yields an
                    // object with the operator and status 2 but no user fields, delivered as a
                    // success.
                    try {
                        JSONObject json = new JSONObject(result.getJson());
                        if (!json.isNull("users")) {
                            JSONArray users = json.optJSONArray("users");
                            if (users != null && users.length() > 0) {
                                JSONObject item = users.getJSONObject(0);
                                // Only element 0 is used, and any further users in the array are
                                // ignored. Gson maps it into TGroupUserVo, whose fields are then
                                // copied one by one into the media-user object.
                                TGroupUserVo userObject = new Gson().fromJson(item.toString(), TGroupUserVo.class);
                                object.setAcc(userObject.getAcc());
                                object.setGnick(userObject.getGnick());
                                object.setIdentity(userObject.getIdentity());
                                object.setNick(userObject.getNick());
                                object.setTitle(userObject.getTitle());
                                object.setUid(userObject.getUid());
                            }
                        }

                        // A missing status key gives 0.
                        object.setStatus(json.optInt("status", 0));
                    } catch (Exception exp) {
                        // An exception here, such as malformed JSON, leaves the object partly
                        // filled (at least the operator is set). It is still delivered below, not
                        // replaced by null, which differs from fetchMediaUser and
                        // fetchMediaUserList.
                        exp.printStackTrace();
                    }

                    if (callback != null) {
                        callback.onSuccess(object);
                    }
                }

                @Override
                public void onFailure(Integer result, String resultMsg) {
                    Logger.log(logTag, String.format("video info response error:%s", resultMsg));
                    if (callback != null) {
                        callback.onFailure(result, resultMsg);
                    }
                }

            };
        }

        ICCNativeFeed api = ApiFactory.getInstance().getFeedApi();
        api.sendMediaUserInfo(targetGroupId, builder.build(), resultCallback);

    }

    // sendVideoInfoRequest
    @Override
    public void fetchMediaUser(int targetId, final ResultCallback<TGroupMediaUserVo> callback) {
        // Same exchange as fetchMediaUserById but with the media-video-info request and reply
        // extension, and with strict parsing of the reply.
        TGroupProto.MediaVideoInfoRequest.Builder builder = TGroupProto.MediaVideoInfoRequest
                .newBuilder();

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> resultCallback = null;
        if (callback != null) {
            resultCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {

                @Override
                public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                    final TGroupProto.MediaVideoInfoReply result = response
                            .getExtension(TGroupProto.MEDIA_VIDEO_INFO_EXT);

                    if (result == null) {
                        return;
                    }

                    Logger.log(logTag, String.format("meida video info response code:%d, json:%s, operator:%d",
                            result.getRetCode(),
                            result.getJson(),
                            result.getOperator()));

                    TGroupMediaUserVo object = new TGroupMediaUserVo();
                    object.setOperateId(result.getOperator());

                    try {
                        JSONObject json = new JSONObject(result.getJson());
                        // optJSONArray returns null when users is absent, so getJSONObject throws
                        // NullPointerException; an empty array throws JSONException. Both land in
                        // the catch below. Example: {"users":[],"status":2} ends with null
                        // delivered.
                        JSONObject user = json.optJSONArray("users").getJSONObject(0);
                        TGroupUserVo userObject = new Gson().fromJson(user.toString(), TGroupUserVo.class);
                        object.setAcc(userObject.getAcc());
                        object.setGnick(userObject.getGnick());
                        object.setIdentity(userObject.getIdentity());
                        object.setNick(userObject.getNick());
                        object.setTitle(userObject.getTitle());
                        object.setUid(userObject.getUid());
                        object.setStatus(json.optInt("status", 0));
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        // On any parse failure the caller receives null through onSuccess, not
                        // onFailure, so callers must null-check the value.
                        object = null;
                    }

                    // callback is known to be non-null here because this handler is only created
                    // when one was given.
                    callback.onSuccess(object);
                }

                @Override
                public void onFailure(Integer result, String resultMsg) {
                    Logger.log(logTag, String.format("video info response error:%s", resultMsg));
                    callback.onFailure(result, resultMsg);
                }
            };
        }

        ICCNativeFeed api = ApiFactory.getInstance().getFeedApi();
        api.sendMediaVideoInfo(targetId, builder.build(),
                resultCallback);

    }

    // sendDesktopInfoRequest
    @Override
    public void fetchMediaUserList(int targetId, final ResultCallback<TGroupMediaUserVo> callback) {
        // Sends a desktop-info request and parses the reply strictly, as fetchMediaUser does: any
        // problem with the users array yields null through onSuccess. Unlike the two media-user
        // fetches, status is not read from this reply.
        TGroupProto.DesktopInfoRequest.Builder builder = TGroupProto.DesktopInfoRequest.newBuilder();

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> resultCallback = null;
        if (callback != null) {
            resultCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {

                @Override
                public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                    final TGroupProto.DesktopInfoReply result = response
                            .getExtension(TGroupProto.DESKTOP_INFO_EXT);

                    if (result == null) {
                        return;
                    }

                    Logger.log(logTag, String.format("desktop info response code:%d, json:%s",
                            result.getRetCode(),
                            result.getJson()));

                    TGroupMediaUserVo object = new TGroupMediaUserVo();
                    object.setOperateId(result.getOperator());

                    try {
                        JSONObject json = new JSONObject(result.getJson());
                        JSONObject user = json.optJSONArray("users").getJSONObject(0);
                        TGroupUserVo userObject = new Gson().fromJson(user.toString(), TGroupUserVo.class);
                        object.setAcc(userObject.getAcc());
                        object.setGnick(userObject.getGnick());
                        object.setIdentity(userObject.getIdentity());
                        object.setNick(userObject.getNick());
                        object.setTitle(userObject.getTitle());
                        object.setUid(userObject.getUid());
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        // Same rule as the media-video reply: parse failures become a null success
                        // value.
                        object = null;
                    }

                    callback.onSuccess(object);
                }

                @Override
                public void onFailure(Integer result, String resultMsg) {
                    Logger.log(logTag, String.format("desktop info response error:%s", resultMsg));
                    callback.onFailure(result, resultMsg);
                }
            };
        }

        ICCNativeFeed api = ApiFactory.getInstance().getFeedApi();
        api.sendDesktopInfo(targetId, builder.build(), resultCallback);

    }

    @Override
    public View createVideoView(Context context) {
        // The renderer creates the real video surface. Without one, an empty TextView is returned
        // so the caller still gets a view to place in its layout.
        if (renderer != null) {
            return renderer.createView(context);
        }

        return new TextView(context);
    }

    @Override
    public void bindVideoView(VideoType type, int targetId, View view) {
        if (renderer != null) {
            // Maps the type to a mode number passed to renderer.handleTouch: 0 for real_time, 1
            // for desktop, 2 for file. The boolean result is only logged, any other type does
            // nothing, and with no renderer the call has no effect.
            switch (type) {
                case real_time:
                    boolean realTime = renderer.handleTouch(view, targetId, 0);
                    Logger.log(logTag, String.format("add video render user:%d success:%b",
                            targetId, realTime));
                    break;

                case desktop:
                    boolean desktop = renderer.handleTouch(view, targetId, 1);
                    Logger.log(logTag, String.format("add desktop render user:%d success%b",
                            targetId, desktop));
                    break;

                case file:
                    boolean file = renderer.handleTouch(view, targetId, 2);
                    Logger.log(logTag, String.format("add file render user:%d success%b",
                            targetId, file));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void startVideo(VideoType type, int targetId) {
        if (renderer != null) {
            // Uses the same 0, 1, 2 mapping as bindVideoView, but calls renderer.seekTo. The
            // boolean result is logged and not returned to the caller.
            switch (type) {
                case real_time:
                    boolean realTime = renderer.seekTo(targetId, 0);
                    Logger.log(logTag, String.format("remove video render user:%d success%b",
                            targetId, realTime));
                    break;

                case desktop:
                    boolean desktop = renderer.seekTo(targetId, 1);
                    Logger.log(logTag, String.format("remove desktop render user:%d success%b",
                            targetId, desktop));
                    break;

                case file:
                    boolean file = renderer.seekTo(targetId, 2);
                    Logger.log(logTag, String.format("remove file render user:%d success%b",
                            targetId, file));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getVideoStatus(int targetId) {
        if (renderer != null) {
            // Returns the renderer's level for the target. With no renderer, 0 is returned, so 0
            // also stands for the no-renderer case.
            return renderer.getLevel(targetId);
        }

        return 0;
    }

    @Override
    public SpeakChangeNotify findSpeakChange(String json) {
        // A new Gson is made per call. A null string gives null, and malformed JSON throws
        // JsonSyntaxException to the caller.
        Gson gson = new Gson();
        return gson.fromJson(json, SpeakChangeNotify.class);
    }

    @Override
    public void fetchSpeakPermission(final int targetId, final ResultCallback<Boolean> callback) {
    }

    @Override
    public void checkPermission(final int targetId, final ResultCallback<Boolean> callback) {
    }

    // send VideoStartRequest
    @Override
    public void fetchRecordCount(final int targetId, final ResultCallback<Integer> callback) {
        // Sends a video-start request for the group and reports the reply's return code as the
        // success value, whatever it is. Non-zero codes are not turned into failures here, so the
        // caller must inspect the integer.
        Logger.log(logTag, "requestVideoStart");
        TGroupProto.VideoStartRequest.Builder builder = TGroupProto.VideoStartRequest.newBuilder();

        // Unlike the three fetches above, this handler is always built, so the feed API always
        // receives a callback; every use of the caller's callback is null-guarded instead.
        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> resultCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {

            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                final TGroupProto.VideoStartReply result = response
                        .getExtension(TGroupProto.VIDEO_START_EXT);

                // A missing reply extension is reported as failure code 1001 with an empty
                // message. The same convention is used by the stop, usable-time and record methods
                // below.
                if (result == null) {
                    Logger.log(logTag, String.format("requestVideoStart onFailure: response = null"));
                    if (callback != null) {
                        callback.onFailure(1001, "");
                    }
                    return;
                }

                Logger.log(logTag, String.format("requestVideoStart onSuccess: response.getRetCode() = %d", result.getRetCode()));

                if (callback != null) {
                    callback.onSuccess(result.getRetCode());
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                Logger.log(logTag, String.format("requestVideoStart onFailure: result = %d, resultMsg = %s", code, message));
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        };

        ICCNativeFeed api = ApiFactory.getInstance().getFeedApi();
        api.sendVideoStart(targetId, builder.build(), resultCallback);

    }

    // send VideoStopRequest
    @Override
    public void fetchUserCount(final int targetId, final ResultCallback<Integer> callback) {
        // Sends a video-stop request and follows the same pattern as fetchRecordCount: a null
        // reply gives failure 1001, and otherwise the raw return code arrives through onSuccess.
        Logger.log(logTag, "requestVideoStop");
        TGroupProto.VideoStopRequest.Builder builder = TGroupProto.VideoStopRequest.newBuilder();

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> resultCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {

            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                final TGroupProto.VideoStopReply result = response
                        .getExtension(TGroupProto.VIDEO_STOP_EXT);

                if (result == null) {
                    Logger.log(logTag, String.format("requestVideoStop onFailure: response = null"));
                    if (callback != null) {
                        callback.onFailure(1001, "");
                    }
                    return;
                }

                Logger.log(logTag, String.format("requestVideoStop onSuccess: response.getRetCode() = %d", result.getRetCode()));

                if (callback != null) {
                    callback.onSuccess(result.getRetCode());
                }

            }

            @Override
            public void onFailure(Integer code, String message) {
                Logger.log(logTag, String.format("requestVideoStop onFailure: result = %d, resultMsg = %s", code, message));
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        };

        ICCNativeFeed api = ApiFactory.getInstance().getFeedApi();
        api.sendVideoStop(targetId, builder.build(), resultCallback);

    }

    // send UsableTimeRequest
    @Override
    public void fetchUsableTime(final int targetId, final ResultCallback<TGroupVideoUsableTimeVo> callback) {
        // Asks for the group's usable and used video time. Unlike the start and stop calls, the
        // return code decides between success and failure.
        Logger.log(logTag, "requestVideoUsableTime groupId = " + targetId);

        TGroupProto.UsableTimeRequest.Builder builder = TGroupProto.UsableTimeRequest.newBuilder();

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> resultCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {

            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                final TGroupProto.UsableTimeReply result = response
                        .getExtension(TGroupProto.USABLE_TIME_EXT);

                if (result == null) {
                    Logger.log(logTag, String.format("requestVideoUsableTime onFailure: response = null"));
                    if (callback != null) {
                        callback.onFailure(1001, "");
                    }
                    return;
                }

                Logger.log(logTag, String.format("requestVideoUsableTime onSuccess: response.getRetCode() = %d", result.getRetCode()));

                // Only return code 0 produces a value object. Any other code is forwarded as a
                // failure with an empty message; for example, ret code 3 becomes onFailure(3, "").
                if (result.getRetCode() == 0) {
                    TGroupVideoUsableTimeVo object = new TGroupVideoUsableTimeVo();
                    object.setAvaliableTime(result.getAvailableTime());
                    object.setUsedTime(result.getUsedTime());

                    if (callback != null) {
                        callback.onSuccess(object);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(result.getRetCode(), "");
                    }
                }

            }

            @Override
            public void onFailure(Integer code, String message) {
                Logger.log(logTag, String.format("requestVideoUsableTime onFailure: result = %d, resultMsg = %s", code, message));
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        };

        ICCNativeFeed api = ApiFactory.getInstance().getFeedApi();
        api.sendUsableTime(targetId, builder.build(), resultCallback);

    }

    @Override
    public void requestVideoParam(int targetId, TGroupProto.VideoParam param) {
        // Handles a pushed parameter rather than making a request: a null param is logged and
        // otherwise ignored.
        Logger.log(logTag, "notifyVideoUsableTime notify , group is : >>" + targetId);
        if (param != null) {
            Logger.log(logTag, "notifyVideoUsableTime notify , notify getWbId : >>" + param.getWbId());
            Logger.log(logTag, "notifyVideoUsableTime notify , notify json : >>" + param.getJson());
            TGroupVideoUsableTimeVo object = new TGroupVideoUsableTimeVo();
            // The param's wbId and json are stored as the object's available and used time. The
            // object is then handed to the task repository together with the group id.
            object.setAvaliableTime(param.getWbId());
            object.setUsedTime(param.getJson());

            ServiceLocator.getInstance().getTaskRepository().onVideoUsableTime(targetId, object);
        }
    }

    @Override
    public void fetchRecordStart(final int targetId, final ResultCallback<Integer> callback) {
        // Sends a record-start request built from CCNativeTGroupMedia instead of TGroupProto. The
        // handling is unchanged: a null reply gives 1001, and otherwise the return code arrives
        // through onSuccess.
        Logger.log(logTag, "requestRecordStart groupId = " + targetId);

        CCNativeTGroupMedia.RecordStartRequest.Builder builder = CCNativeTGroupMedia.RecordStartRequest
                .newBuilder();

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> resultCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {

            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                final CCNativeTGroupMedia.RecordStartReply result = response
                        .getExtension(CCNativeTGroupMedia.RECORD_START_EXT);

                if (result == null) {
                    Logger.log(logTag, String.format("requestRecordStart onFailure: response = null"));
                    if (callback != null) {
                        callback.onFailure(1001, "");
                    }
                    return;
                }

                Logger.log(logTag, String.format("requestRecordStart onSuccess: response.getRetCode() = %d", result.getRetCode()));

                if (callback != null) {
                    callback.onSuccess(result.getRetCode());
                }

            }

            @Override
            public void onFailure(Integer code, String message) {
                Logger.log(logTag, String.format("requestRecordStart onFailure: result = %d, resultMsg = %s", code, message));
                if (callback != null) {
                    callback.onFailure(code, message);
                }

            }
        };

        ICCNativeFeed api = ApiFactory.getInstance().getFeedApi();
        api.sendRecordStart(targetId, builder.build(), resultCallback);

    }

    // RecordStopRequest
    @Override
    public void fetchRelayCount(final int targetId, final ResultCallback<Integer> callback) {
        // Sends a record-stop request, with the same handling as fetchRecordStart; the integer
        // delivered is the reply's return code.
        Logger.log(logTag, "requestRecordStop groupId = " + targetId);

        CCNativeTGroupMedia.RecordStopRequest.Builder builder = CCNativeTGroupMedia.RecordStopRequest.newBuilder();

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> resultCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {

            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                final CCNativeTGroupMedia.RecordStopReply result = response
                        .getExtension(CCNativeTGroupMedia.RECORD_STOP_EXT);

                if (result == null) {
                    Logger.log(logTag, String.format("requestRecordStop onFailure: response = null"));
                    if (callback != null) {
                        callback.onFailure(1001, "");
                    }
                    return;
                }

                Logger.log(logTag, String.format("requestRecordStop onSuccess: response.getRetCode() = %d", result.getRetCode()));

                if (callback != null) {
                    callback.onSuccess(result.getRetCode());
                }

            }

            @Override
            public void onFailure(Integer code, String message) {
                Logger.log(logTag, String.format("requestRecordStop onFailure: result = %d, resultMsg = %s", code, message));
                if (callback != null) {
                    callback.onFailure(code, message);
                }

            }
        };

        ICCNativeFeed api = ApiFactory.getInstance().getFeedApi();
        api.sendRecordStop(targetId, builder.build(), resultCallback);

    }

    // RecordInfoRequest
    @Override
    public void fetchRecordInfo(final int targetId, final ResultCallback<TGroupRecordInfo> callback) {
        // Fetches recording info whose reply body is JSON, and logs both the return code and the
        // raw JSON before parsing.
        Logger.log(logTag, "requestRecordInfo groupId = " + targetId);

        CCNativeTGroupMedia.RecordInfoRequest.Builder builder = CCNativeTGroupMedia.RecordInfoRequest.newBuilder();

        ErrorResultCallback<CCNativeTGroupBase.TGroupMessage> resultCallback = new ErrorResultCallback<CCNativeTGroupBase.TGroupMessage>() {

            @Override
            public void onSuccess(CCNativeTGroupBase.TGroupMessage response) {
                final CCNativeTGroupMedia.RecordInfoReply result = response
                        .getExtension(CCNativeTGroupMedia.RECORD_INFO_EXT);

                if (result == null) {
                    Logger.log(logTag, String.format("requestRecordInfo onFailure: response = null"));
                    if (callback != null) {
                        callback.onFailure(1001, "");
                    }
                    return;
                }

                Logger.log(logTag, String.format("requestRecordInfo onSuccess: response.getRetCode() = %d", result.getRetCode()));
                Logger.log(logTag, String.format("requestRecordInfo onSuccess: response.getJson() = %s", result.getJson()));

                if (callback != null) {
                    // The JSON is parsed with Gson only when a callback exists, and the return
                    // code is not checked first. A malformed body throws JsonSyntaxException out
                    // of this handler because nothing here catches it, and a null body yields a
                    // null reply.
                    TGroupRecordInfo reply = new Gson().fromJson(result.getJson(), TGroupRecordInfo.class);

                    callback.onSuccess(reply);
                }

            }

            @Override
            public void onFailure(Integer code, String message) {
                Logger.log(logTag, String.format("requestRecordInfo onFailure: result = %d, resultMsg = %s", code, message));
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        };

        ICCNativeFeed api = ApiFactory.getInstance().getFeedApi();
        api.sendRecordInfo(targetId, builder.build(), resultCallback);

    }

    @Override
    public void fetchVideoState(int targetId, final ResultCallback<Integer> callback) {
    }

    @Override
    public void handleVideoPacket(PacketBase.Packet packet) {
        // Handles a pushed film play-status packet. A packet that is null or lacks the extension
        // is only logged.
        Logger.log(logTag, "notifyFilmMediaPlayStatusChange");

        if (packet != null && packet.hasExtension(PacketTGroup.FILM_PLAY_STATUS_EXT)) {
            PacketTGroup.FilmPlayStatus status = packet.getExtension(PacketTGroup.FILM_PLAY_STATUS_EXT);

            if (status != null) {
                Logger.log(logTag, "notifyFilmMediaPlayStatusChange:" + status.getStatus());

                // Status 1 posts value 12 to the person repository; any other status, including 0,
                // posts 13. Both posts carry a null payload.
                if (status.getStatus() == 1) {
                    ServiceLocator.getInstance().getPersonRepository()
                            .sendValue(12, null);
                } else {
                    ServiceLocator.getInstance().getPersonRepository()
                            .sendValue(13, null);
                }
            }
        } else {
            Logger.log(logTag, "notifyFilmMediaPlayStatusChange response result is null");
        }
    }

    @Override
    public void fetchRelayVideo(int gid, ResultCallback<TGroupRelayVideoVo> callback) {
        // Unlike the other fetches, this one uses the raw packet path. The request is wrapped with
        // gid and sent through sendPacket, and the reply arrives as a ResponsePacket rather than a
        // TGroupMessage.
        Logger.log(logTag, "requestRelayVideoInfo request");
        ErrorResultCallback<PacketBase.ResponsePacket> rsCallback = new ErrorResultCallback<PacketBase.ResponsePacket>() {
            @Override
            public void onSuccess(PacketBase.ResponsePacket result) {
                onResponse(result);
            }

            // Helper of this anonymous class, called only from onSuccess. It checks for the relay
            // extension before reading it.
            public void onResponse(PacketBase.ResponsePacket result) {
                Logger.log(logTag, "requestRelayVideoInfo response");
                if (result != null && result.hasExtension(PacketTGroup.RELAY_VIDEO_INFO_EXT)) {
                    PacketTGroup.RelayVideoInfoReply data = result.getExtension(PacketTGroup.RELAY_VIDEO_INFO_EXT);
                    // Success requires both a non-null reply and return code 0. The operator,
                    // relay url and relay type are then copied into the value object.
                    if (data != null &&
                            data.getRetCode() == 0) {

                        Logger.log(logTag, "requestRelayVideoInfo: relay url:" + data.getRelayUrl() + "; relay type:" + data.getRelayVideoType());
                        //Success
                        if (callback != null) {
                            TGroupRelayVideoVo relay = new TGroupRelayVideoVo();
                            relay.setOperatorId(data.getOperatorId());
                            relay.setRelayUrl(data.getRelayUrl());
                            relay.setRelayVideoType(data.getRelayVideoType());
                            callback.onSuccess(relay);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(data.getRetCode(), "");
                        }
                    }
                } else {
                    // A response without the relay extension is only logged here.
                    Logger.log(logTag, "requestRelayVideoInfo response is null");
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                //Error
                if (callback != null) {
                    callback.onFailure(result, resultMsg);
                }
            }

        };

        // The request has no fields of its own; the group id enters only through wrapWithId.
        PacketTGroup.RelayVideoInfoRequest.Builder builder = PacketTGroup.RelayVideoInfoRequest.newBuilder();

        PacketBase.IdPacket requestPacket = PacketBuilders.wrapWithId(gid, PacketTGroup.RELAY_VIDEO_INFO_REQ_EXT, builder.build());

        ApiFactory.getInstance().getFeedApi().sendPacket(requestPacket, rsCallback);

    }

    @Override
    public void startRelayVideo(PacketBase.Packet packet) {
        // Handles a pushed relay-start packet: it copies the operator, url and type into a
        // TGroupRelayVideoVo and posts it to the person repository as value 14.
        Logger.log(logTag, "notifyStartRelayVideo");

        if (packet != null && packet.hasExtension(PacketTGroup.START_RELAY_EXT)) {
            PacketTGroup.RelayStartNotify status = packet.getExtension(PacketTGroup.START_RELAY_EXT);

            if (status != null) {
                Logger.log(logTag, "notifyStartRelayVideo:" + status.getRelayVideoType());
                TGroupRelayVideoVo relay = new TGroupRelayVideoVo();
                relay.setOperatorId(status.getOperatorId());
                relay.setRelayUrl(status.getRelayUrl());
                relay.setRelayVideoType(status.getRelayVideoType());
                ServiceLocator.getInstance().getPersonRepository()
                        .sendValue(14, relay);
            }
        } else {
            Logger.log(logTag, "notifyStartRelayVideo response result is null");
        }
    }

    @Override
    public void handleRelayPacket(PacketBase.Packet packet) {
        // Handles a pushed relay-url status packet, which reports whether a relay url can be used.
        Logger.log(logTag, "notifyRelayVideoUrlUsableStatus");

        if (packet != null && packet.hasExtension(PacketTGroup.RELAY_URL_STATUS_EXT)) {
            PacketTGroup.RelayUrlStatus status = packet.getExtension(PacketTGroup.RELAY_URL_STATUS_EXT);

            if (status != null) {
                Logger.log(logTag, "notifyRelayVideoUrlUsableStatus:" + status.getStatus());
                TGroupRelayVideoVo relay = new TGroupRelayVideoVo();
                // Status 0 marks the url available and any other value marks it unavailable; for
                // example, status 2 sets false. Only the availability and url are filled before
                // the post as value 16.
                if (status.getStatus() == 0) {
                    relay.setUrlAvailable(true);
                } else {
                    relay.setUrlAvailable(false);
                }
                relay.setRelayUrl(status.getUrl());
                ServiceLocator.getInstance().getPersonRepository()
                        .sendValue(16, relay);
            }
        } else {
            Logger.log(logTag, "notifyRelayVideoUrlUsableStatus response result is null");
        }
    }

    @Override
    public void stopRelayVideo(PacketBase.Packet packet) {
        // Handles a pushed relay-stop packet. Only the operator and type are copied, and the url
        // stays unset before the post as value 15.
        Logger.log(logTag, "notifyStopRelayVideo");

        if (packet != null && packet.hasExtension(PacketTGroup.STOP_RELAY_EXT)) {
            PacketTGroup.RelayStopNotify status = packet.getExtension(PacketTGroup.STOP_RELAY_EXT);

            if (status != null) {
                Logger.log(logTag, "notifyStopRelayVideo:" + status.getRelayVideoType());
                TGroupRelayVideoVo relay = new TGroupRelayVideoVo();
                relay.setOperatorId(status.getOperatorId());
                relay.setRelayVideoType(status.getRelayVideoType());
                ServiceLocator.getInstance().getPersonRepository()
                        .sendValue(15, relay);
            }
        } else {
            Logger.log(logTag, "notifyStopRelayVideo response result is null");
        }
    }
}
