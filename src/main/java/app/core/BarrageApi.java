/*
 * Static client for the barrage endpoint of one source. configure stores the user sign, tenant id
 * and source id that every later call reads, so it must run first. loadBarrages fetches the raw
 * body through BarrageApiClient and writes each successful body to a per-source cache file. On
 * failure it replays that file to the caller when the file exists and is not empty.
 * loadBarrageList adds SAX XML parsing on top to produce a BarrageList, while sendBarrage sends
 * one Barrage through BarrageHttp and gets a JSON-parsed SendBulletHellResult back.
 */
package app.core;

import app.core.CipherHolder.Encoder;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.http.ResponseCallback;
import com.quavivik.ocs.bullethell.model.SendBulletHellResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BarrageApi {

    /**
     * Shared by all calls; until configure runs, both headers carry null and the source id is 0.
     */
    private static String userSign;
    private static String tenantId;
    private static long sourceId;

    public static void configure(String userSign, String tenantId, long sourceId) {
        BarrageApi.userSign = userSign;
        BarrageApi.tenantId = tenantId;
        BarrageApi.sourceId = sourceId;
    }

    /**
     * Passes 0, which loadBarrages treats as no start id, so no startId parameter is sent.
     */
    public static void  loadAllBarrages(final BulletHellSort sort, final ResponseCallback<String> callback) {
        loadBarrages(sort, callback, 0);
    }

    /**
     * 获取弹幕
     * @param sort 排序方式
     * @param startId 开始的ID
     */
    public static void loadBarrages(final BulletHellSort sort, final ResponseCallback<String> callback, long startId) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-User-Sign", userSign);
        headers.put("X-Tenant-Id", tenantId);

        Map<String, Object> params = new HashMap<>();
        if (sort != null) {
            params.put("sort", sort.toString());
        }
        // Zero means start from the beginning, so the parameter is left out.
        if (startId != 0) {
            params.put("startId", startId);
        }

        final String url = BarrageUrls.getBarrageUrl(sourceId);
        BarrageApiClient.request(url, params, headers, new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse<String> httpResponse) {
                // The caller is notified first and the body is cached afterwards in its own task,
                // so the body is cached even when callback is null.
                super.onSuccess(httpResponse);
                if(callback != null){
                    callback.onSuccess(httpResponse);
                }
                BarrageApi.saveToCache(httpResponse.data);
            }

            @Override
            public void onError(final int status, final String message) {
                super.onError(status, message);
                final String cachePath = getCachePath();
                // With no callback there is nobody to serve, so the cache is not read at all.
                if(callback != null) {
                    // fall back to the cached copy when the request fails
                    if(FileUtils3.isFileExists(cachePath) && FileUtils3.getFileSize(cachePath) > 0){
                        // The cache file is read inside an HttpTask; a missing or empty file goes
                        // straight to callback.onError with the network status and message.
                        new HttpTask(){

                            @Override
                            public Object doInBackground() throws Exception {
                                return readFile(cachePath);
                            }

                            @Override
                            public void onSuccess(Object data) {
                                super.onSuccess(data);
                                Logger.log("read barrages data from cache");
                                // The replayed response carries only data; its status and message
                                // are left unset.
                                HttpResponse<String> result = new HttpResponse<>();
                                try {
                                    result.data = String.valueOf(data);
                                    // If the caller's onSuccess throws, the original network error
                                    // is reported instead, so the caller can see both onSuccess
                                    // and onError for the same request.
                                    callback.onSuccess(result);
                                } catch (Exception e) {
                                    callback.onError(status, message);
                                }
                            }

                            @Override
                            public void onError(int status, String message) {
                                super.onError(status, message);
                                // A failed read reports the read task's own status and message,
                                // not the network ones.
                                callback.onError(status, message);
                            }
                        }.execute();

                    }else{
                        callback.onError(status, message);
                    }
                }
            }
        });
    }

    /**
     * Adapts loadBarrages: the raw body is parsed as XML by RecordXmlHandler into a BarrageList,
     * and status and message are copied over. Cached bodies take the same path because they arrive
     * through the same onSuccess.
     */
    public static void loadBarrageList(BulletHellSort sort, final ResponseCallback<BarrageList> callback, long startId) {
        loadBarrages(sort, new ResponseCallback<String>() {

            @Override
            public void onSuccess(final HttpResponse<String> httpResponse) {
                final HttpResponse<BarrageList> newResponse = new HttpResponse<>();
                newResponse.status = httpResponse.status;
                newResponse.message = httpResponse.message;
                try {
                    final SAXParserFactory factory = SAXParserFactory.newInstance();
                    final SAXParser parser = factory.newSAXParser();
                    final RecordXmlHandler handler = new RecordXmlHandler();
                    // getBytes uses the platform default charset; a null body throws here and ends
                    // in onError(-1, ...), like any other parse failure.
                    parser.parse(new ByteArrayInputStream(httpResponse.data.getBytes()), handler);
                    newResponse.data = handler.getResult();
                    if(callback != null){
                        callback.onSuccess(newResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callback != null){
                        callback.onError(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(int status, String message) {
                super.onError(status, message);
                if(callback != null){
                    callback.onError(status, message);
                }
            }
        }, startId);
    }

    /**
     * Sends one barrage through BarrageHttp with setMethod(1). Unlike the loads, the reply is
     * parsed as JSON into HttpResponse<SendBulletHellResult>, and there is no cache fallback.
     */
    public static void sendBarrage(Barrage barrage, ResponseCallback<SendBulletHellResult> callback) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-User-Sign", userSign);
        headers.put("X-Tenant-Id", tenantId);

        Map<String, Object> params = new HashMap<>();
        params.put("appearanceAt", barrage.appearanceAt);
        params.put("userId", barrage.userId);
        params.put("barrageType", barrage.barrageType);
        params.put("relationId", barrage.relationId);
        params.put("model", barrage.model);
        // toHexString gives the unsigned hex digits, so parseLong yields a non-negative long:
        // 0xFFFFFFFF (WHITE) becomes 4294967295 rather than -1.
        params.put("color", Long.parseLong(Integer.toHexString(barrage.color), 16));
        params.put("fontSize", barrage.fontSize);
        // Built from the two names: userName "ann" and nickName "bo" give "ann,bo,,,,,," (see
        // joinNonEmpty).
        params.put("reserve", joinNonEmpty(barrage.userName, barrage.nickName, ","));
        params.put("content", barrage.content);
        // Ids of zero or below are omitted; the keys use an underscore, as in reserveId_1.
        if(barrage.reserveId1 > 0){
            params.put("reserveId_1", barrage.reserveId1);
        }
        if(barrage.reserveId2 > 0){
            params.put("reserveId_2", barrage.reserveId2);
        }

        final String url = BarrageUrls.getBarrageUrl(sourceId);
        BarrageHttp.requestAsync(
                new RequestBuilder().setUrl(url).setHeaders(headers).setParams(params).setMethod(1),
                callback,
                new TypeToken<HttpResponse<SendBulletHellResult>>() {
                }.getType());
    }

    /**
     * 通用拼接字符串的方法
     *
     * @param str1      第一个字符串
     * @param str2      第二个字符串
     * @param separator 分隔符
     * @return 字符串
     */
    private static String joinNonEmpty(String str1, String str2, String separator) {
        // Only slots 0 and 1 of the eight slots are filled. All eight are then joined with the
        // separator after each but the last, so the result holds seven separators: (null, "bo")
        // gives ",bo,,,,,,".
        String[] strs = new String[8];
        if (!TextUtils.isEmpty(str1)) {
            strs[0] = str1;
        }
        if (!TextUtils.isEmpty(str2)) {
            strs[1] = str2;
        }

        String result = "";
        for (int i = 0; i < strs.length; i++) {
            if (i < strs.length - 1) {
                result += (isEmpty(strs[i]) ? "" : strs[i]) + separator;
            } else {
                result += (isEmpty(strs[i]) ? "" : strs[i]);
            }
        }
        return result;
    }

    /**
     * Null or zero length counts as empty; whitespace does not.
     */
    public static boolean isEmpty(@Nullable final CharSequence str) {

        return str == null || str.length() == 0;
    }

    /**
     * Builds <external files dir>/barrages/<sourceId>/<Encoder.encode(sourceId)>, so each source
     * gets its own file.
     */
    private static String getCachePath(){
        String dir = AppConfig6.getInstance().getContext().getExternalFilesDir(null).getPath();
        StringBuilder builder = new StringBuilder();
        builder.append(dir);
        builder.append(File.separator);
        builder.append("barrages");
        builder.append(File.separator);
        builder.append(sourceId);
        builder.append(File.separator);
        builder.append(Encoder.encode(String.valueOf(sourceId)));
        return builder.toString();
    }

    /**
     * The path is computed when the task runs, so it uses the sourceId current at that moment.
     */
    private static void saveToCache(final String content){
        new HttpTask(){

            @Override
            public Object doInBackground() throws Exception {
                FileUtils3.writeFile(getCachePath(), content);
                return null;
            }
        }.execute();
    }

    /**
     * Each line is trimmed and the lines are joined with no separator, so line breaks and edge
     * spaces are dropped: lines "<a>" and "  <b/>" become "<a><b/>".
     */
    private static String readFile(String path) throws IOException {
        File file = new File(path);
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String tempString = "";
        StringBuilder stringBuilder = new StringBuilder();
        while (tempString != null) {
            tempString = reader.readLine();
            if(tempString == null){
                break;
            }
            stringBuilder.append(tempString.trim());
        }
        reader.close();
        return stringBuilder.toString();
    }
}
