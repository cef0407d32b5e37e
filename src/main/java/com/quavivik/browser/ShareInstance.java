/*
 * Process-wide registry of share data, keyed by `Context`. Four HashMaps hold the share callbacks,
 * share info, mini-program share callbacks and JS callback identifiers. Getters return null on a
 * null context, except `getShareJsCallBack`, which returns "". Setters ignore a null context and,
 * except for the JS callback, a null value. Entries stay until the matching remove call, and the
 * JS callback map has no remove method.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;

import java.util.HashMap;

public class ShareInstance {
    private ShareCallback mShareCallback;
    /**
     * Keyed lookups use the HashMap rules, so a lookup needs the same context object, or an equal
     * one, that was registered.
     */
    private HashMap<Context, ShareCallback> mShareCallbackHashMap = new HashMap<Context, ShareCallback>();
    private HashMap<Context, ShareInfo> mShareInfoHashMap = new HashMap<Context, ShareInfo>();
    private HashMap<Context, MiniProgramShareCallback> mMiniProgramShareCallbackHashMap = new HashMap<Context, MiniProgramShareCallback>();
    // 保存js传来的分享callback标识，方便后面调用 js callback
    private HashMap<Context, String> mShareJsCallBackHashMap = new HashMap<Context, String>();

    /**
     * Created eagerly when the class is initialized, so `getInstance` needs no locking.
     */
    private static ShareInstance instance = new ShareInstance();

    public static ShareInstance getInstance() {
        return instance;
    }

    public ShareCallback getShareCallback(Context activity) {
        // Returns null for a null context as well as for a context with nothing registered.
        if (activity != null && mShareCallbackHashMap != null) {
            return mShareCallbackHashMap.get(activity);
        }

        return null;
    }

    public void setShareCallback(Context activity, ShareCallback callback) {
        // A null callback is ignored rather than stored, so an entry can be cleared only with
        // `removeShareCallback`.
        if (activity != null && mShareCallbackHashMap != null && callback != null) {
            mShareCallbackHashMap.put(activity, callback);
        }
    }

    public void removeShareCallback(Context activity) {
        if (activity != null && mShareCallbackHashMap != null) {
            mShareCallbackHashMap.remove(activity);
        }
    }

    public MiniProgramShareCallback getMiniProgramShareCallback(Context activity) {
        if (activity != null && mMiniProgramShareCallbackHashMap != null) {
            return mMiniProgramShareCallbackHashMap.get(activity);
        }

        return null;
    }

    public void setMiniProgramShareCallback(Context activity, MiniProgramShareCallback callback) {
        // A null callback is ignored, so `removeMiniProgramShareCallback` is the only way to clear
        // an entry.
        if (activity != null && mMiniProgramShareCallbackHashMap != null && callback != null) {
            mMiniProgramShareCallbackHashMap.put(activity, callback);
        }
    }

    public void removeMiniProgramShareCallback(Context activity) {
        if (activity != null && mMiniProgramShareCallbackHashMap != null) {
            mMiniProgramShareCallbackHashMap.remove(activity);
        }
    }

    public ShareInfo getShareInfo(Context activity) {
        if (activity != null && mShareInfoHashMap != null) {
            return mShareInfoHashMap.get(activity);
        }

        return null;
    }

    public void setShareInfo(Context activity, ShareInfo shareInfo) {
        // A null `ShareInfo` is ignored, so an entry can be cleared only with `removeShareInfo`.
        if (activity != null && mShareInfoHashMap != null && shareInfo != null) {
            mShareInfoHashMap.put(activity, shareInfo);
        }
    }

    public void removeShareInfo(Context activity) {
        if (activity != null && mShareInfoHashMap != null) {
            mShareInfoHashMap.remove(activity);
        }
    }

    /**
     * 返回当前上下文中的js分享返回回调
     *
     * @param activity
     * @return
     */
    public String getShareJsCallBack(Context activity) {
        // The "" fallback applies only to a null context. A non-null context with no entry gets
        // null from `HashMap.get`, so callers must handle both: `getShareJsCallBack(null)` gives
        // "", and an unregistered context gives null.
        if (activity != null && mShareJsCallBackHashMap != null) {
            return mShareJsCallBackHashMap.get(activity);
        }
        return "";
    }

    /**
     * 设置当前上下文中的js分享返回回调
     *
     * @param activity
     * @param shareJsCallBack
     */
    public void setShareJsCallBack(Context activity, String shareJsCallBack) {
        // Unlike the other setters, a null identifier is stored, replacing any earlier value for
        // that context.
        if (activity != null && mShareJsCallBackHashMap != null) {
            mShareJsCallBackHashMap.put(activity, shareJsCallBack);
        }
    }

    /**
     * 分享动作回调
     */
    public interface ShareCallback {
        /**
         * @param context       触发分享的上下文
         * @param shareInfo     分享信息
         * @param jsFuncReCall  最终通知js的可执行方法
         */
        void onShare(Activity context, ShareInfo shareInfo, String jsFuncReCall);
    }

    /**
     * 小程序分享动作回调
     */
    public interface MiniProgramShareCallback {
        /**
         * @param context       触发小程序分享的上下文
         * @param shareMiniProgramInfo     分享信息
         * @param jsFuncReCall  最终通知js的可执行方法
         */
        void onShare(Activity context, ShareMiniProgramInfo shareMiniProgramInfo, String jsFuncReCall);
    }
}
