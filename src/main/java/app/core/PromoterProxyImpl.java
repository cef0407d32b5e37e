/*
 * Wraps the promoter-related HomeApi requests. Each request method passes its arguments to one
 * HomeApi call and gets back the raw response string in an ErrorResultCallback, then translates it
 * for the caller's ResultCallback. The string is first turned into a BaseResponseVo envelope by
 * VoConverter.parseBaseResponse. A null envelope is reported as -400 "data is null", an
 * unsuccessful envelope passes on its own status and message, and transport failures are passed
 * through unchanged. Successful payloads become value objects through JsonUtils or are read by
 * hand with org.json, where a parse error is reported as -401. The class keeps no per-request
 * state, so the one shared instance can serve overlapping requests.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.PromoterPageListVo;
import com.quavivik.ralnotor.model.business.PromoterUserDetail;
import com.quavivik.ralnotor.model.business.PromoterUserLevelVo;
import com.quavivik.ralnotor.model.business.PromotersLevelSendVo;
import com.quavivik.ralnotor.model.business.PromotersListVo;
import com.quavivik.ralnotor.model.business.PromotersPowerListVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoterProxyImpl implements PromoterProxy
{
    /**
     * Double-checked locking reads this field without the lock, so volatile is needed for other
     * threads to see a fully built instance.
     */
    private static volatile PromoterProxyImpl instance = null;
    /**
     * Empty array used only as the lock object for creating the instance.
     */
    private static byte[] LOCK = new byte[0];
    private static final String TAG = PromoterProxyImpl.class.getSimpleName();

    private PromoterProxyImpl()
    {

    }

    /**
     * 获取单利辅助类
     *
     * @return 返回单利辅助类
     */
    public static PromoterProxyImpl getInstance()
    {
        // This unlocked check keeps later calls from contending for the lock once the instance
        // exists.
        if (instance == null) 
        {
            synchronized (LOCK) 
            {
                // Checked again under the lock, because another thread may have created the
                // instance after the first check.
                if (instance == null) 
                {
                    instance = new PromoterProxyImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public void getPromoters(String token, int pageNo, int pageSize, int keywordType, final ResultCallback<PromotersListVo> callback) 
    {
        // Paging and filter values go to sendLevel unchanged. The envelope's data string is parsed
        // into a PromotersListVo.
        ApiFactory.getInstance().getHomeApi().sendLevel(token, pageNo, pageSize, keywordType, new ErrorResultCallback<String>()
        {
            @Override
            public void onSuccess(String response) 
            {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                // The log line marks this case, and callers get the same -400 code that is used
                // for empty data, so the two are told apart only by the message.
                if (result == null) 
                {
                    Logger.log(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                    return;
                }

                if (result.isSuccess()) 
                {
                    String data = result.getData();
                    // A success envelope with null or empty data is still reported as a failure,
                    // so onSuccess is only reached with a payload to parse.
                    if (TextUtils.isEmpty(data)) 
                        callback.onFailure(-400, "data is empty");
                    else 
                    {
                        PromotersListVo promVo = JsonUtils.fromJson(data, PromotersListVo.class);
                        callback.onSuccess(promVo);
                    }
                } 
                else 
                {
                    callback.onFailure(result.getStatus(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Integer statusCode, String errMsg) 
            {
                // Transport-level failures reach the caller with the HTTP status and error string
                // exactly as the API layer gave them.
                callback.onFailure(statusCode, errMsg);
            }
        });
    }

    @Override
    public void sendPromotersLevel(String token, String keyword, String header, int resultCount, int keywordType, List<PromotersLevelSendVo> list, final ResultCallback<Boolean> callback) 
    {
        // Sends the batch list along with keyword, header and counts, and reports the outcome as a
        // Boolean.
        ApiFactory.getInstance().getHomeApi().sendBatchWithLevels(token, keyword, header, resultCount, keywordType, list, new ErrorResultCallback<String>()
                {
                    @Override
                    public void onSuccess(String response) 
                    {
                         BaseResponseVo result = VoConverter.parseBaseResponse(response);
                         if (result == null)
                         {
                             Logger.log(TAG, "result == null");
                             callback.onFailure(-400, "data is null");
                             return;
                         }

                         // Success here means an envelope status of exactly 0, not isSuccess, and
                         // the data field is never read. An envelope with status 0 and no data
                         // therefore still yields true.
                         if (result.getStatus() == 0) 
                            callback.onSuccess(true);
                         else 
                            callback.onFailure(result.getStatus(), result.getMessage());
                    }

                    @Override
                    public void onFailure(Integer statusCode, String errMsg) 
                    {
                        callback.onFailure(statusCode, errMsg);
                    }
                }
        );
    }

    @Override
    public void getPromoterPage(String token, int pageNo, int pageSize, final ResultCallback<PromoterPageListVo> callback) {
        // Same envelope handling as getPromoters, but the request goes through sendRequest and the
        // data becomes a PromoterPageListVo.
        ApiFactory.getInstance().getHomeApi().sendRequest(token, pageNo, pageSize, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result == null) {
                    Logger.log(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                    return;
                }

                if (result.isSuccess()) {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data))
                        callback.onFailure(-400, "data is empty");
                    else {
                        PromoterPageListVo promVo = JsonUtils.fromJson(data, PromoterPageListVo.class);
                        callback.onSuccess(promVo);
                    }
                } else
                    callback.onFailure(result.getStatus(), result.getMessage());
            }

            @Override
            public void onFailure(Integer statusCode, String errMsg) {
                callback.onFailure(statusCode, errMsg);
            }
        });
    }

    @Override
    public void getApplyStatus(String token, long applyUserId, int resourceId, long applyFlowId, final ResultCallback<Integer> callback)
    {
        // Asks sendLevelToUser for one application's status and reads a single integer out of the
        // data object by hand.
        ApiFactory.getInstance().getHomeApi().sendLevelToUser(token, applyUserId, resourceId, applyFlowId, new ErrorResultCallback<String>() 
        {
            @Override
            public void onSuccess(String response) 
            {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                // Unlike most methods in this class, a null envelope is reported here without a
                // log line.
                if (result == null) 
                {
                    callback.onFailure(-400, "data is null");
                    return;
                }

                if (result.isSuccess()) 
                {
                    String data = result.getData();

                    if (TextUtils.isEmpty(data))
                        callback.onFailure(-400, "data is empty");
                    else 
                    {
                        // Stays 1 when the data object has no "applyStatus" key. For example,
                        // {"other":5} yields 1, while a value that optInt cannot read as a number
                        // yields 0.
                        int applyStatus = 1;
                        try 
                        {
                            // Throws JSONException when data is not a JSON object, for example
                            // "true" or "[1]". That turns into a -401 failure instead of a status.
                            JSONObject jObj = new JSONObject(data);
                            if (jObj.has("applyStatus")) 
                                applyStatus = jObj.optInt("applyStatus");
                        } 
                        catch (JSONException e) 
                        {
                            e.printStackTrace();
                            callback.onFailure(-401, e.toString());
                            return;
                        }

                        // Reached only when the object parsed, so callers receive either a status
                        // or a failure, never both.
                        callback.onSuccess(applyStatus);
                    }
                } 
                else 
                    callback.onFailure(result.getStatus(), result.getMessage());
            }

            @Override
            public void onFailure(Integer http_status, String error_code) 
            {
                callback.onFailure(http_status, error_code);
            }
        });
    }

    @Override
    public void getPromoterRecords(String token, int pageNo, int pageSize, final ResultCallback<PromoterPageListVo> callback) 
    {
        // Uses sendBatch but parses into the same PromoterPageListVo type as getPromoterPage, with
        // the same handling of failure and empty data.
        ApiFactory.getInstance().getHomeApi().sendBatch(token, pageNo, pageSize, new ErrorResultCallback<String>() 
        {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result == null) {
                    Logger.log(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                    return;
                }

                if (result.isSuccess()) 
                {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data))
                        callback.onFailure(-400, "data is empty");
                    else 
                    {
                        PromoterPageListVo promVo = JsonUtils.fromJson(data, PromoterPageListVo.class);
                        callback.onSuccess(promVo);
                    }
                } 
                else 
                {
                    callback.onFailure(result.getStatus(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Integer statusCode, String errMsg) 
            {
                callback.onFailure(statusCode, errMsg);
            }
        });
    }

    @Override
    public void checkPromoterAuth(String token, long promoterId, int categoryId, final ResultCallback<Boolean> callback) 
    {
        // Authorization is reported as true whenever the envelope succeeds with non-empty data.
        // The data contents are not inspected, and false is never delivered, so a denial reaches
        // the caller only through onFailure.
        ApiFactory.getInstance().getHomeApi().sendRequestToUser(token, promoterId, categoryId, new ErrorResultCallback<String>()
                {
                    @Override
                    public void onSuccess(String response) 
                    {
                        BaseResponseVo result = VoConverter.parseBaseResponse(response);
                        if (result == null) 
                        {
                            Logger.log(TAG, "result == null");
                            callback.onFailure(-400, "data is null");
                            return;
                        }

                        if (result.isSuccess()) 
                        {
                            String data = result.getData();
                            if (TextUtils.isEmpty(data))
                                callback.onFailure(-400, "data is empty");
                            else 
                                callback.onSuccess(true);
                        } 
                        else 
                        {
                            callback.onFailure(result.getStatus(), result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Integer statusCode, String errMsg) {
                        callback.onFailure(statusCode, errMsg);
                    }
                }
        );
    }

    @Override
    public void getPromoterUserDetail(String token, final long userId, final ResultCallback<PromoterUserDetail> callback) {
        // userId is final because the anonymous callback reads it after the request returns.
        ApiFactory.getInstance().getHomeApi().sendNotice(token, userId, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result == null) {
                    Logger.log(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                    return;
                }

                if (result.isSuccess()) {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-400, "data is empty");
                    } else {
                        PromoterUserDetail promVo = JsonUtils.fromJson(data, PromoterUserDetail.class);
                        // The requested userId is copied onto the parsed detail, so the caller
                        // gets back the id it asked about. This happens only when parsing gave a
                        // non-null object, and whatever fromJson returned is passed on.
                        if (promVo != null) {
                            promVo.setUserId(userId);
                        }
                        callback.onSuccess(promVo);
                    }
                } else {
                    callback.onFailure(result.getStatus(), result.getMessage());
                }
            }

            @Override
            public void onFailure(Integer statusCode, String errMsg) {
                callback.onFailure(statusCode, errMsg);
            }
        });
    }

    /**
     *  检查是否是推广大使
     */
    @Override
    public void checkIsPromoter(String token, long userId, final ResultCallback<Boolean> callback) {
        // The data string is parsed as a JSON boolean value through JsonUtils with Boolean.class,
        // and that result goes to the caller as it is.
        ApiFactory.getInstance().getHomeApi().sendCodeToUser(token, userId, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result == null) {
                    Logger.log(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                    return;
                }

                if (result.isSuccess()) {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data))
                        callback.onFailure(-400, "data is empty");
                    else {
                        Boolean isPromoter = JsonUtils.fromJson(data, Boolean.class);
                        callback.onSuccess(isPromoter);
                    }
                } else
                    callback.onFailure(result.getStatus(), result.getMessage());
            }

            @Override
            public void onFailure(Integer http_status, String errcode) {
                callback.onFailure(http_status, errcode);
            }
        });
    }

    @Override
    public void getApplyCount(String token, final ResultCallback<Integer> callback)
    {
        // Reads the pending application count from the data object returned by sendCodeDefault.
        ApiFactory.getInstance().getHomeApi().sendCodeDefault(token, new ErrorResultCallback<String>()
        {
            @Override
            public void onSuccess(String response)
            {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result == null)
                {
                    callback.onFailure(-400, "data is null");
                    return;
                }

                if (result.isSuccess()) {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data))
                        callback.onFailure(-400, "data is empty");
                    else
                    {
                        // Stays 0 when the "applyCount" key is absent.
                        int applyCount = 0;
                        try
                        {
                            JSONObject jObj = new JSONObject(data);
                            // The value is read as a double and then cast, which drops any
                            // fraction toward zero. For example, 4.0 and 4.7 both give 4, and an
                            // unreadable value gives NaN, which casts to 0.
                            if (jObj.has("applyCount"))
                                applyCount = (int) jObj.optDouble("applyCount");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            callback.onFailure(-401, e.toString());
                            return;
                        }

                        callback.onSuccess(applyCount);
                    }
                }
                else
                    callback.onFailure(result.getStatus(), result.getMessage());
            }

            @Override
            public void onFailure(Integer statusCode, String errMsg) {
                callback.onFailure(statusCode, errMsg);
            }
        });
    }
    /**
     * 获取推广大使段位列表
     */
    @Override
    public void getPromoterLevels(String token, final ResultCallback<List<PromoterUserLevelVo>> callback)
    {
        // Builds the level list by hand from the "promotersLevel" array instead of going through
        // JsonUtils.
        ApiFactory.getInstance().getHomeApi().sendBatchDefault(token, new ErrorResultCallback<String>()
        {
            @Override
            public void onSuccess(String response)
            {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result == null)
                {
                    callback.onFailure(-400, "data is null");
                    return;
                }

                if (result.isSuccess()) 
                {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data))
                        callback.onFailure(-400, "data is empty");
                    else 
                    {
                        // The list is created before parsing, so a data object without
                        // "promotersLevel" succeeds with an empty list.
                        List<PromoterUserLevelVo> userLevels = new ArrayList<PromoterUserLevelVo>();

                        try 
                        {
                            JSONObject jObj = new JSONObject(data);
                            if (jObj.has("promotersLevel")) 
                            {
                                // getJSONArray and getJSONObject throw when the value or an
                                // element has the wrong type. The catch then reports -401 and
                                // drops any levels already collected.
                                JSONArray userLevelsArray = jObj.getJSONArray("promotersLevel");
                                for (int i = 0; i<userLevelsArray.length();i++)
                                {
                                    JSONObject userLevelObj = userLevelsArray.getJSONObject(i);
                                    PromoterUserLevelVo promoterUserDetail = new PromoterUserLevelVo();
                                    // A missing level falls back to 0 and a missing displayName to
                                    // "", so every array element produces one entry.
                                    promoterUserDetail.setLevel(userLevelObj.optInt("level"));
                                    promoterUserDetail.setDisplayName(userLevelObj.optString("displayName", ""));
                                    userLevels.add(promoterUserDetail);
                                }
                            }
                        } 
                        catch (JSONException e) 
                        {
                            callback.onFailure(-401, e.toString());
                            return;
                        }
                        callback.onSuccess(userLevels);
                    }
                }
                else 
                    callback.onFailure(result.getStatus(), result.getMessage());
            }

            @Override
            public void onFailure(Integer statusCode, String errMsg) {
                callback.onFailure(statusCode, errMsg);
            }
        });
    }

    /**
     * 获取用户权限列表
     */
    @Override
    public void getPromotersPower(String token, int keyWordType, int keyWordId, int pageNo, int pageSize, int orderBy, int asc, final ResultCallback<PromotersPowerListVo> callback)
    {
        // All seven query values, including paging, orderBy and asc, go to sendLevelWithQuota in
        // the same order. The data string is parsed into a PromotersPowerListVo.
        ApiFactory.getInstance().getHomeApi().sendLevelWithQuota(token, keyWordType, keyWordId, pageNo, pageSize, orderBy, asc, new ErrorResultCallback<String>()
        {
            @Override
            public void onSuccess(String response)
            {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result == null)
                {
                    Logger.log(TAG,"result == null");
                    callback.onFailure(-400, "data is null");
                    return;
                }

                if (result.isSuccess())
                {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data))
                        callback.onFailure(-400, "data is empty");
                    else
                    {
                        PromotersPowerListVo prompowerVo = JsonUtils.fromJson(data, PromotersPowerListVo.class);
                        callback.onSuccess(prompowerVo);
                    }
                }
                else
                    callback.onFailure(result.getStatus(), result.getMessage());
            }

            @Override
            public void onFailure(Integer statusCode, String errMsg) {
                callback.onFailure(statusCode, errMsg);
            }
        });
    }

    @Override
    public void hasPromoterPower(String token, int userId, int keywordType, final ResultCallback<Boolean> callback) 
    {
        // Only the envelope's success flag matters here, and the data field is ignored.
        ApiFactory.getInstance().getHomeApi().sendCode(token, userId, keywordType, new ErrorResultCallback<String>() 
        {
            @Override
            public void onSuccess(String response) 
            {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result == null) 
                {
                    Logger.log(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                    return;
                }

                // onSuccess is called only inside this branch, so the value passed is always true,
                // and a missing power reaches the caller as a failure carrying the envelope's
                // status and message.
                if (result.isSuccess()) 
                    callback.onSuccess(result.isSuccess());
                else 
                    callback.onFailure(result.getStatus(), result.getMessage());
            }

            @Override
            public void onFailure(Integer statusCode, String errMsg) 
            {
                callback.onFailure(statusCode, errMsg);
            }
        });
    }
}
