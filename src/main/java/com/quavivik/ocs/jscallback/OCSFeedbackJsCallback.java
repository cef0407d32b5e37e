/*
 * Bridges JavaScript in a web view to the player. The page can report feedback events to a
 * listener, ask for the current page index and playback position, and ask for a cached courseware
 * screenshot to be uploaded. Answers go back through callJSMethod, using callback ids that the
 * page passes in. The upload call answers its own callback with an empty object and reports the
 * upload outcome to the success or failure id from its params. With a null listener, feedback
 * events are only logged.
 */
package com.quavivik.ocs.jscallback;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.js.JSEvent;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.playv5.widget.OCSFeedBackDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.core.CourseUrlBuilder;
import app.core.Logger;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.ResourceCache;
import app.core.TrunkDownloader;

import org.json.JSONObject;

public class OCSFeedbackJsCallback extends JSEvent {
    private OCSFeedBackDialog.FeedBackListener listener;

    /**
     * The web view is handed to the base class for calling back into the page, and its context is
     * registered there.
     */
    public OCSFeedbackJsCallback(X5HJWebView webView, OCSFeedBackDialog.FeedBackListener listener) {
        super();

        this.setJSCallback(webView);
        registerContext(webView.getContext());

        this.listener = listener;
    }

    @JavascriptInterface
    public void ocs_CustomerSatisfactionComplete(String data, String callback) {
        Logger.debug("ocs_feedBackComplete:" + data + "callback:" + callback);
        if (listener != null) {
            listener.onMessage(data);
        }
    }

    @JavascriptInterface
    public void ocs_CustomerSatisfactionClose(String data, String callback) {
        Logger.debug("ocs_feedBackComplete:" + data + "callback:" + callback);
        if (listener != null) {
            listener.close();
        }
    }

    @JavascriptInterface
    public void ocs_feedBackComplete(String data, String callback) {
        Logger.debug("ocs_feedBackComplete:" + data + "callback:" + callback);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @JavascriptInterface
    public void ocs_getCoursewareStateInfo(String params, String callback) {
        JSONObject object = new JSONObject();
        // If a put fails, the object sent holds only the fields added before the failure, and the
        // callback is still answered.
        try {
            object.put("pageIndex", PlayerBusiness.getInstance().getPageIndex());
            object.put("playerTime", PlayerController.getInstance().getPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        callJSMethod(mJSCallback, callback, object.toString());
    }

    @JavascriptInterface
    public void ocs_uploadCoursewareSnapshot(String params, String callback) {
        // Both ids start empty; a missing key or unparsable params leaves the matching id empty.
        String success = "";
        String failed = "";
        try {
            JSONObject json = new JSONObject(params);
            if (json.has("success")) {
                success = json.getString("success");
            }
            if (json.has("failure")) {
                failed = json.getString("failure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Final copies let the anonymous upload callback capture both ids.
        final String failure = failed;
        final String callbackId = success;

        // The screenshot is expected at a fixed path under the cache root. If it is absent, -9999
        // goes to the failure id.
        String courseware_screenshot = ResourceCache.getCacheRootDir() + File.separatorChar + "courseware_screenshot.jpg";

        File file = new File(courseware_screenshot);
        if (!file.exists()) {
            sendStatusToJs(-9999, "cannot find file !", failure);
            return;
        }

        // The headers, path and file name all come from the current item. The name is the user id
        // followed by the current time in milliseconds: user 42 at time 1234 gives 421234.jpg.
        String xUserSign = PlayerBusiness.getInstance().getCurrentItem().mXUserSign;
        String xTenantID = PlayerBusiness.getInstance().getCurrentItem().mXTenantID;
        String lessonID = PlayerBusiness.getInstance().getCurrentItem().mLessonID + "";
        String fileName = PlayerBusiness.getInstance().getCurrentItem().mUserID + System.currentTimeMillis() + ".jpg";

        // The URL has the form upload host + /ocs_feedback/{tenant}/snapshot/{lesson}/{file name}.
        String uploadUrl = CourseUrlBuilder.getHostByType(HostType.UPLOAD) + "/ocs_feedback/" + xTenantID + "/snapshot/" + lessonID + "/" + fileName;

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-User-Sign", xUserSign);
        headers.put("X-Tenant-ID", xTenantID);

        // The extra parameters map is empty; only the two headers identify the user and tenant.
        TrunkDownloader.upload(uploadUrl, courseware_screenshot, new HashMap(), headers, new TrunkDownloader.UploadCallback() {
            @Override
            public void onFail(int statusCode, Object response, Map headers, boolean streamFile, long responseTime, String callStamp) {
                handleUploadError(statusCode, (String) response, headers, streamFile, responseTime, callStamp);
            }

            @Override
            public void onSuccess(int statusCode, Object response, Map headers, boolean streamFile, long responseTime, String callStamp) {
                handleUploadResponse(statusCode, (String) response, headers, streamFile, responseTime, callStamp);
            }

            public void handleUploadResponse(int statusCode, final String responseString, final Map<String, String> headers, boolean streamFile, long responseTime, final String callStamp) {

                // If the reply has no data key, serverUrl stays empty, yet status "0" is still
                // sent.
                String serverUrl = "";
                try {
                    JSONObject object = new JSONObject(responseString);
                    if (object.has("data")) {
                        // The filePath inside data is appended to the element host to give the
                        // image address.
                        serverUrl = CourseUrlBuilder.getHostByType(HostType.ELEMENT) + object.getJSONObject("data").getString("filePath");
                        Logger.debug("ocs_uploadImage:" + serverUrl);
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("serverUrl", serverUrl);

                    JSONObject jsonObjectFinal = new JSONObject();
                    jsonObjectFinal.put("status", "0");
                    jsonObjectFinal.put("message", "ok");

                    // With the key absent, accumulate acts like put, so data holds the single
                    // serverUrl object.
                    jsonObjectFinal.accumulate("data", jsonObject);
                    callJSMethod(mJSCallback, callbackId, jsonObjectFinal.toString());
                } catch (Exception e) {
                    e.printStackTrace();

                    // A non-JSON reply, or data without a filePath, goes to the failure id as
                    // -9998 together with the raw reply.
                    sendStatusToJs(-9998, "parse error " + responseString, failure);
                }
            }

            public void handleUploadError(int statusCode, final String responseString, final Map<String, String> headers, boolean streamFile, long responseTime, final String callStamp) {
                // The status code and raw reply are passed to the failure id unchanged.
                sendStatusToJs(statusCode, responseString, failure);
            }
        });

        // The page's own callback gets an empty object here, separate from the success and failure
        // ids.
        JSONObject object = new JSONObject();
        callJSMethod(mJSCallback, callback, object.toString());
    }

    /**
     * Builds {status, message} for both failure paths and swallows JSON errors. Status here is a
     * number, while the success reply sends it as the string "0".
     */
    private void sendStatusToJs(int code, String msg, String callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("status", code);
            object.put("message", msg);
            callJSMethod(mJSCallback, callback, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
