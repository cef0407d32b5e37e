package com.quavivik.browser.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.core.ShareManager;
import app.core.StatisticsManager;
import app.core.StorageUtils2;

/**
 * Share of a web page from the action bar's share icon: a picture of the screen and the page's
 * address go to the share dialog; and the analytics event of a share.
 */
public class BaseWebBrowserShareUtils {
    public static final String EVENT_WEB_SHARE = "web_share";

    public interface ShareScreenShotCallback {
        void onScreenShotStart();

        void onScreenShotFinish();
    }

    public static void handleScreenShot(Activity activity, String shareUrl, ShareScreenShotCallback callback) {
        if (callback != null) {
            callback.onScreenShotStart();
        }
        View view = activity.getWindow().getDecorView();
        ShareModel shareModel = new ShareModel();
        shareModel.shareTitle = String.valueOf(activity.getTitle());
        shareModel.link = shareUrl;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            String path = StorageUtils2.getCacheDirPath(activity) + File.separator + "web_screen_shot.png";
            ShareUtils.saveBitmap(bitmap, path);
            shareModel.imageUrl = path;
        }
        ShareManager.getInstance(activity).showShareDialog(activity, shareModel, shareModel.shareTitle);
        if (callback != null) {
            callback.onScreenShotFinish();
        }
    }

    protected static void setBIEventForShare(Context context, ShareModel shareModel, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("link", shareModel.link);
        params.put("source", source);
        StatisticsManager.getInstance().onEvent(context, EVENT_WEB_SHARE, params);
    }
}
