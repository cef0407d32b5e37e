/*
 * Starts a new analytics session from page data: any session BISessionManager still holds is ended
 * first, then the new session is stored and its id is handed to StatisticsManager.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.model.BISession;
import com.quavivik.js.model.BISessionManager;

import app.core.StatisticsManager;

public class BISessionProcessor implements BaseDataProcessor
{
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackString, JSCallback jsCallback)
    {
        BISession session = (BISession) data;
        
        // Ending the old session before setOldData closes it instead of silently overwriting it.
        if (BISessionManager.getInstance().getOldData() != null)
        {
            BISessionManager.getInstance().end(context);
        }
        
        BISessionManager.getInstance().setOldData(session);
        
        StatisticsManager.getInstance().setSessionId(session.getSessionId());
    }

}
