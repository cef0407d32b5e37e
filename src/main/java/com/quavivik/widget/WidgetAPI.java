package com.quavivik.widget;

import android.content.Context;

import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.widget.response.WidgetResponse;

import app.core.AppConfig6;

/**
 * The widget service: the manifest of a widget by its key.
 */
public class WidgetAPI {
    public static final String WIDGET_URL = "https://widget.api.example/v1/widgets/";

    public static void requestWidgetUrl(Context context, String key, ResponseCallback<WidgetResponse> callback) {
        new GetRequest(context).url(WIDGET_URL + key)
                .setUserAgent(AppConfig6.getInstance().getUserAgent())
                .execute(WidgetResponse.class, callback);
    }
}
