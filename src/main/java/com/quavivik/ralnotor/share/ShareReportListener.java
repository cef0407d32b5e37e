/*
 * Reports share start, success and failure as analytics events. Each event carries a parameter map
 * built from the channel, the link and optional extra parameters set by the caller.
 */
package com.quavivik.ralnotor.share;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.core.BIReportBuilder;
import app.core.ShareParams;
import app.core.ShareResultListener;

public class ShareReportListener implements ShareResultListener
{

    private Context context = null;

    /**
     * Optional; when set, its entries are added to every event sent afterward.
     */
    private Map<String, Object> extraParams;

    public ShareReportListener(Context context)
    {
        this.context = context;
    }

    public void setExtraParams(Map<String, Object> params)
    {
        this.extraParams = params;
    }

    @Override
    public void onShareSuccess(ShareParams params, String shareTo, boolean cClick)
    {
        // Success and failure share label "3000" and differ by event id, "300001" versus "300002".
        BIReportBuilder.create()
                .initEventWithLabel(context, "300001", "3000")
                .addParams(buildParams(params, shareTo, cClick))
                .sendEvent();
    }

    @Override
    public void onShareStart(ShareParams params, String shareTo, boolean cClick)
    {
        BIReportBuilder.create()
                .initEvent(context, "click_sharechannel")
                .addParams(buildParams(params, shareTo, cClick))
                .sendEvent();
    }

    @Override
    public void onShareFail(ShareParams params, String shareTo, boolean cClick)
    {
        BIReportBuilder.create()
                .initEventWithLabel(context, "300002", "3000")
                .addParams(buildParams(params, shareTo, cClick))
                .sendEvent();
    }

    private HashMap<String, String> buildParams(ShareParams params, String shareTo, boolean cClick)
    {
        HashMap<String, String> map = new HashMap<>();

        // A copy-link action is reported as platform "copylink" whatever the shareTo value.
        map.put("platform", cClick? "copylink" : shareTo);

        if (params != null)
        {
            map.put("link", params.link);
        }

        if (extraParams != null)
        {
            Iterator<Map.Entry<String, Object>> iterator = extraParams.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, Object> entry = iterator.next();
                // Extra entries are added after platform and link, so a same-named key replaces
                // them. Values are stringified, so a null value becomes "null" and 5 becomes "5".
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        return map;
    }
}
