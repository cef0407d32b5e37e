/*
 * Maps four push scheme names to handlers that read ids from the URI query. Each handler strips
 * "/" characters, shows a "parameter lost" toast and returns false when an id is missing or
 * unparsable, and otherwise opens a group through openGroupChat. openGroupChat parses the group id
 * as an int, stores extras in AppState, then asks a registered LessonNavigator to open the group.
 * Two handlers also report a click event with the program id.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.live.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 路由push
 *
 */
public class PushSchemeHandler extends SchemeModule2 {
    /**
     * 返回各 scheme 对应的处理器
     */
    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        // The list from Arrays.asList is fixed-size, so callers cannot add or remove entries from
        // it.
        return Arrays.asList(new SchemeHandlerEntry("groupchat", new SchemeHandler() {
                    // Reads the group id from the "id" parameter. All other query parameters are
                    // passed as extras.
                    @Override
                    public boolean handle(Context context, Uri schemeUri, boolean isExternal) {
                        // A missing or empty "id" shows the toast and returns false without
                        // opening anything.
                        String gid = schemeUri.getQueryParameter("id");
                        //检查是否有id
                        if (TextUtils.isEmpty(gid)) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // Removes every slash, so "123/" becomes "123" before parsing.
                        gid = gid.replace("/", "");
                        //打开群聊
                        return openGroupChat(context, gid, extractQueryParams(schemeUri));
                    }
                }),
                new SchemeHandlerEntry("call_follower", new SchemeHandler() {
                    // Reads "userid" and "groupid". The user id is only checked for presence; only
                    // the group id is used to open the group.
                    @Override
                    public boolean handle(Context context, Uri schemeUri, boolean isExternal) {
                        String uid = schemeUri.getQueryParameter("userid");
                        String gid = schemeUri.getQueryParameter("groupid");
                        // Slashes are stripped only when both ids are present. If either is
                        // missing, the check below rejects the URI anyway.
                        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(gid)) {
                            uid = uid.replace("/", "");
                            gid = gid.replace("/", "");
                        }
                        //检查是否有id
                        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(gid)) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        //打开群聊
                        return joinGroup(context, gid);
                    }
                }),
                // 推直播
                new SchemeHandlerEntry("subscribe_start", new SchemeHandler() {
                    // Parses the group id as a long for the report. A non-numeric id shows the
                    // toast and stops before anything is reported.
                    @Override
                    public boolean handle(Context context, Uri schemeUri, boolean isExternal) {
                        String programId = schemeUri.getQueryParameter("courseid");
                        String gid = schemeUri.getQueryParameter("groupid");
                        if (!TextUtils.isEmpty(programId) && !TextUtils.isEmpty(gid)) {
                            programId = programId.replace("/", "");
                            gid = gid.replace("/", "");
                        }
                        //检查是否有id
                        if (TextUtils.isEmpty(programId) || TextUtils.isEmpty(gid)) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // The Long parse accepts values such as "3000000000". joinGroup's int
                        // parse then fails and returns false, but only after the report has been
                        // sent.
                        long lGid;
                        try {
                            lGid = Long.valueOf(gid);
                        } catch (NumberFormatException e) {
                            // 解析失败按参数缺失处理
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        //上报appPush统计
                        reportAppPushClick(context, programId, lGid);
                        //打开群聊
                        return joinGroup(context, gid);
                    }
                }),
                new SchemeHandlerEntry("plist_start", new SchemeHandler() {
                    // All three parameters must be present. The group id must parse as a non-zero
                    // int and the plist id as a non-zero long.
                    @Override
                    public boolean handle(Context context, Uri schemeUri, boolean isExternal) {
                        String gid = schemeUri.getQueryParameter("groupid");
                        String plistId = schemeUri.getQueryParameter("plistid");
                        String programId = schemeUri.getQueryParameter("courseid");
                        if (!TextUtils.isEmpty(gid) && !TextUtils.isEmpty(plistId) && !TextUtils.isEmpty(programId)) {
                            gid = gid.replace("/", "");
                            plistId = plistId.replace("/", "");
                            programId = programId.replace("/", "");
                        }
                        //检查是否有id
                        if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(plistId) || TextUtils.isEmpty(programId)) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // Zero starts as the "not parsed" marker for both values.
                        int igid = 0;
                        long plid = 0;
                        try {
                            // If the group id fails to parse, plid is never assigned and stays 0.
                            // If the group id parses but the plist id fails, plid also stays 0.
                            // Either way, the zero check below rejects the URI.
                            igid = Integer.valueOf(gid);
                            plid = Long.valueOf(plistId);
                        } catch (Exception e) {
                            // 解析失败按参数缺失处理
                            igid = 0;
                        }
                        // For example, groupid=12&plistid=0 is rejected here even though both
                        // values parse.
                        if (igid == 0 || plid == 0) {
                            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // The group is opened first. The subscribe click is reported whatever
                        // joinGroup returns.
                        boolean ret = joinGroup(context, gid);
                        reportSubscribeClick(context, programId, igid);
                        return ret;
                    }
                })
        );
    }

    /**
     * 打开聊天室
     *
     * @param context 上下文
     * @param gid     群id
     * @param extras  扩展信息
     * @return 是否处理
     */
    private boolean openGroupChat(Context context, String gid, Map<String, String> extras) {
        // A non-numeric or out-of-int-range id, such as "abc" or "3000000000", returns false
        // before anything is stored.
        int iGid = 0;
        try {
            iGid = Integer.valueOf(gid);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        // A zero id is refused, so "0" opens nothing.
        if (iGid == 0) {
            return false;
        }
        // 保存扩展参数
        AppState.getInstance().setExtras(extras);
        // Extras are stored in AppState before navigation. joinGroup stores null here.
        LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
        // Returns true whenever the id is a non-zero int, even if no navigator is registered and
        // nothing is opened.
        if (navigator != null) {
            navigator.openGroup(context, iGid);
        }
        return true;
    }

    /**
     * 打开群聊
     *
     * @param context 上下文
     * @param gid     群id
     * @return boolean                是否处理
     */
    private boolean joinGroup(Context context, String gid) {
        // Passes null extras, so the value handed to AppState.setExtras is null rather than the
        // URI's parameters.
        return openGroupChat(context, gid, null);
    }

    /**
     * Collects every query parameter except "id" into a LinkedHashMap that keeps the URI's order.
     * For example, "?id=7&from=push&x=1" yields {from=push, x=1}. For a repeated key,
     * getQueryParameter supplies its first value. If an exception occurs, the method returns the
     * entries gathered so far, or null if the map was not yet created.
     */
    private Map<String, String> extractQueryParams(Uri uri) {
        Map<String, String> result = null;
        try {
            Set<String> keys = uri.getQueryParameterNames();
            if (keys == null) {
                return null;
            }
            result = new LinkedHashMap<String, String>();
            for (String key : keys) {
                if (!"id".equals(key)) {
                    result.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 上报推直播点击
     *
     * @param context   上下文
     * @param programId 节目id
     * @param groupId   群id
     */
    private void reportAppPushClick(Context context, String programId, long groupId) {
        // Sends an "AppPush_Click" event with the user id, group id, program id, device type
        // "android" and the current time in milliseconds.
        HashMap<String, Object> content = new HashMap<String, Object>();
        //上报统计
        content.put("userid", AccountLoginManager.getInstance().getUserId());
        content.put("groupid", groupId);
        content.put("programid", programId);
        content.put("dev_type", "android");
        content.put("attend_time", System.currentTimeMillis());
        BIReportHelper.reportEvent(context, "AppPush_Click", content);
    }

    /**
     * 上报订阅推直播点击
     *
     * @param context   上下文
     * @param programId 节目id
     * @param groupId   群id
     */
    private void reportSubscribeClick(Context context, String programId, long groupId) {
        // Sends the same "AppPush_Click" event name. Unlike reportAppPushClick, it adds method
        // "subs" and has no attend time, so the method field tells subscribe clicks apart.
        HashMap<String, Object> content = new HashMap<String, Object>();
        //上报统计
        content.put("userid", AccountLoginManager.getInstance().getUserId());
        content.put("groupid", groupId);
        content.put("programid", programId);
        content.put("dev_type", "android");
        content.put("method", "subs");
        BIReportHelper.reportEvent(context, "AppPush_Click", content);
    }
}
