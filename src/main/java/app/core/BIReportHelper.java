/*
 * Static shortcuts that turn a context, a key and a parameter map into BIReportBuilder calls,
 * using the context's class name as the page name. Non-empty parameter maps are flattened into one
 * JSON string before reporting. An empty or null map uses the builder's init-and-send path
 * instead, and page start and end calls pass straight through.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BIReportHelper {
  public static  void reportEvent(Context activity, String eventKey, HashMap<String, Object> eventParams) {
    if (eventParams == null || eventParams.size() == 0) {
      // Goes through sendEvent, which reports {} as the JSON. A null context sends nothing here,
      // while the other branch reports with an empty name.
      BIReportBuilder.create().initEvent(activity, eventKey).sendEvent();
    } else {
      JSONObject jsonObject = new JSONObject();
      try {
        // A value that JSONObject rejects ends the loop, and the fields added before it are still
        // sent.
        for(Map.Entry<String, Object> entry : eventParams.entrySet()){
          jsonObject.put(entry.getKey(), entry.getValue());
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      String paramsJson = null;

      if (jsonObject != null) {
        paramsJson = jsonObject.toString();
      }
      BIReportBuilder.create().reportFullEvent(
          getContextName(activity),
          null,
          eventKey,
          null,
          null,
          paramsJson,
          null);
    }
  }

  public static void reportLinkEvent(Context activity, String linkStr, String eventKey, String eventJson) {
    BIReportBuilder.create().reportFullEvent(
        getContextName(activity),
        linkStr,
        eventKey,
        null,
        null,
        eventJson,
        null);
  }

  public static void reportPlatformEvent(String classNameStr, String platformStr, String eventKey, String eventJson) {
    BIReportBuilder.create().reportFullEvent(
        classNameStr,
        platformStr,
        eventKey,
        null,
        null,
        eventJson,
        null);
  }


  public static void reportEventWithLabel(Context context, String eventtype, String eventId, HashMap<String, Object> extMap) {
    // An empty event type falls back to reportEvent, which carries no type.
    if (TextUtils.isEmpty(eventtype)) {
      reportEvent(context, eventId, extMap);
      return;
    }

    JSONObject jsonObject = new JSONObject();
    try {
      // Unlike reportEvent, this path iterates extMap with no null check, so callers must pass a
      // map.
      for (Map.Entry<String, Object> entry : extMap.entrySet()) {
        jsonObject.put(entry.getKey(), entry.getValue());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    String paramsJson = null;

    if (jsonObject != null) {
      paramsJson = jsonObject.toString();
    }
    BIReportBuilder.create().reportFullEvent(
        getContextName(context),
        eventtype,
        eventId,
        null,
        null,
        paramsJson,
        null);
  }


  public static void startPageForContext(Context context) {
    startPageByName(getContextName(context));
  }

  public static void endPageForContext(Context context) {
    endPageByName(getContextName(context));
  }

  public static void endPageForContextWithParams(Context context, HashMap<String, String> params) {
    BIReportBuilder.create().endPageWithParams(getContextName(context), params);
  }

  public static void startPageByName(String pageName) {
    BIReportBuilder.create().startPageByName(pageName);
  }

  public static void endPageByName(String pageName) {
    BIReportBuilder.create().endPageByName(pageName);
  }


  /**
   * A null context yields an empty name, so reporting still goes ahead.
   */
  private static String getContextName(Context context) {
    if (context == null) {
      return "";
    }

    return context.getClass().getName();
  }

  /**
   * 上报事件
   */

  public static void reportEventWithResource(Context ctx, String eventKey, int resId) {
    // The resource string is looked up through ctx, so ctx must be non-null.
    BIReportBuilder.create().reportContextEvent(ctx, eventKey, ctx.getString(resId));
  }

  public static void reportDuration(Context ctx, String eventKey, long duration) {
    BIReportBuilder.create().reportContextDuration(ctx, eventKey, duration);
  }

}
