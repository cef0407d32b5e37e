/*
 * Opens the full-screen image viewer for the page's list of URLs, starting at the entry that
 * matches currentUrl, and then sends a status 0 reply.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.imageselector.zoom.ZoomImage;
import com.quavivik.imageselector.zoom.ZoomImageActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.FilePreviewImageData;

import java.util.ArrayList;

public class FilePreviewImageProcessor implements BaseDataProcessor{

    /**
     * 进入图片预览模块
     */
    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {
        FilePreviewImageData resultData = (FilePreviewImageData) data;
        ArrayList<ZoomImage> zoomImages = new ArrayList<ZoomImage>();
        // The start index stays 0 when currentUrl is not in the list; the loop does not stop at a
        // match, so the last match wins, e.g. [a, b, a] with current a gives index 2.
        int index = 0;
        String current = resultData.getCurrentUrl();
        ArrayList<String> urls = resultData.getUrls();
        for (int i = 0; i < urls.size(); i++){
            String url = urls.get(i);
            // TextUtils.equals treats two nulls as equal, so a null current URL matches a null
            // entry.
            if (TextUtils.equals(url,current)){
                index = i;
            }
            ZoomImage image = new ZoomImage();
            image.setUrl(url);
            zoomImages.add(image);
        }
        // The viewer is launched before the reply is sent back to the page.
        ZoomImageActivity.launchAt(context,zoomImages,index);
        String json = JSONUtil.getInstance()
                .addStatus(0)
                .addMessage("success")
                .build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);
    }

}
