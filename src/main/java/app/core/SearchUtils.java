/*
 * Small helpers for search request ids: one makes a random UUID string, the other wraps an id in a
 * JSON object under SrequestId.
 */
package app.core;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索各种小工具
 */
public class SearchUtils
{

    public static String randomRequestId()
    {
        return UUID.randomUUID().toString();
    }

    public static String buildRequestIdJson(String requestId){
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SrequestId", requestId);
            return jsonObject.toString();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Null is returned only when put throws, after the stack trace is printed.
        return null;
    }



}
