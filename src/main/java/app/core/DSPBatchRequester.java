/*
 * Sends several ad requests in one POST and fans the response back out. sendBatch collects each
 * request's data into a JSON array, posts it to the first request's URL, and on either outcome
 * parses the body as a list of DSPEntity. When that list lines up one-to-one with the requests,
 * entity i goes to request i's callback; otherwise every callback gets a failure with an empty
 * entity. On success each entity is also passed to AdClickHandler.cacheMergedTemplate with its
 * request's app key.
 */
package app.core;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class DSPBatchRequester {

    // posts all requests as one gzip JSON batch and hands each result back to its request by index
    public static void sendBatch(Context context, final ArrayList<AdBatchRequest> requests) {

        // Null or empty input returns before any network call, so no callback runs.
        if (requests == null || requests.size() == 0) {
            return;
        }

        final ArrayList<Object> dataList = new ArrayList<>();
        for (int i = 0; i < requests.size(); i++) {
            dataList.add(requests.get(i).getData());
        }

        PostRequest request = new PostRequest(context);
        // Only the first request's URL is read; the other requests' URLs are ignored.
        request.url(requests.get(0).getUrl());
        request.addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip");
        // The array keeps request order, which is the only link between a response entry and its
        // request.
        request.setBody(JsonUtils3.toJson(dataList));
        request.execute(String.class, new ResponseCallback() {
            @Override
            public void onFail(int code, Object data, Map responseHeaders, boolean isCachedData, long duration, String errmsg) {
                // A failed response body is parsed the same way, so per-request entities can still
                // reach each callback's onFail.
                handleFailure(code, (String) data, responseHeaders, isCachedData, duration, errmsg);
            }

            @Override
            public void onSuccess(int code, Object data, Map responseHeaders, boolean isCachedData, long duration, String errmsg) {
                handleSuccess(code, (String) data, responseHeaders, isCachedData, duration, errmsg);
            }

            public void handleSuccess(int code, String data, Map<String, String> responseHeaders, boolean isCachedData, long duration, String errmsg) {
                List<DSPEntity> list = JsonUtils3.fromJson(data, new TypeToken<List<DSPEntity>>() {
                }.getType());
                // A null parse result fails every request with the same message.
                if (list == null) {
                    notifyBatchFailure(code, responseHeaders, isCachedData, duration, "data is empty or to object error.", requests);
                } else {
                    // Matching is by position, so the counts must agree: with 3 requests and 2
                    // entities, all 3 callbacks receive onFail with "list size is error." and none
                    // gets a partial result.
                    if (list.size() == requests.size()) {
                        for (int i = 0; i < list.size(); i++) {
                            DSPEntity entity = list.get(i);
                            requests.get(i).getCallback().onSuccess(code, entity, responseHeaders, isCachedData, duration, errmsg);
                            // Precondition: each request's data must be an AdRequest. Any
                            // other type throws ClassCastException after that request's callback
                            // has already run.
                            AdClickHandler.cacheMergedTemplate(entity, ((AdRequest) dataList.get(i)).getAppKey());
                        }
                    } else {
                        notifyBatchFailure(code, responseHeaders, isCachedData, duration, "list size is error.", requests);
                    }
                }
                // The raw body is logged whatever the outcome of the parse.
                Logger.log("request batch api:" + data);
            }

            public void handleFailure(int code, String data, Map<String, String> responseHeaders, boolean isCachedData, long duration, String errmsg) {
                List<DSPEntity> list = JsonUtils3.fromJson(data, new TypeToken<List<DSPEntity>>() {
                }.getType());
                if (list == null) {
                    notifyBatchFailure(code, responseHeaders, isCachedData, duration, "data is empty or to object error.", requests);
                } else {
                    if (list.size() == requests.size()) {
                        for (int i = 0; i < list.size(); i++) {
                            DSPEntity entity = list.get(i);
                            requests.get(i).getCallback().onFail(code, entity, responseHeaders, isCachedData, duration, errmsg);
                        }
                    } else {
                        notifyBatchFailure(code, responseHeaders, isCachedData, duration, "list size is error.", requests);
                    }
                }
                Logger.log("request batch api:" + data);
            }
        });
    }

    /**
     * Each callback gets its own new, empty DSPEntity alongside the shared status code, headers
     * and message.
     */
    private static void notifyBatchFailure(int code, Map<String, String> responseHeaders, boolean isCachedData, long duration, String errmsg, ArrayList<AdBatchRequest> requests) {
        for (int i = 0; i < requests.size(); i++) {
            requests.get(i).getCallback().onFail(code, new DSPEntity(), responseHeaders, isCachedData, duration, errmsg);
        }
    }

}
