/*
 * Reports an analytics event sent by the page to StatisticsManager, using the event's type, its
 * payload serialized as JSON and the caller's context class name. Any exception, including a
 * failed cast of the data, is caught and printed, and no callback is sent to the page.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.model.BIEvent;

import app.core.Logger;
import app.core.StatisticsManager;
import app.core.JsonUtils;

public class BIEventProcessor implements BaseDataProcessor
{
    public static final String COMMON_CLICK_EVENT_TYPE_ID = "1100";

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback)
    {
		try
		{
		    BIEvent event = (BIEvent) data;
			
			// A null or empty type id falls back to the common click type, so "" becomes "1100".
			String type = TextUtils.isEmpty(event.getTypeID()) ? COMMON_CLICK_EVENT_TYPE_ID : event.getTypeID();
			String json = null;
			// With no event data, json stays null and is passed to reportEvent as null.
			if (event.getData() != null)
			{
				json = JsonUtils.toJson(event.getData());
			}
			Logger.debug("xxxx: Event_Json: "+ json);
			
			// The page name is the fully qualified class name of the calling context.
			String eventPageName = context.getClass().getName();
			// 统计事件
			StatisticsManager.getInstance().reportEvent(eventPageName, type, event.getEventID(), null, null, json, event.getExtData());		    
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

}
