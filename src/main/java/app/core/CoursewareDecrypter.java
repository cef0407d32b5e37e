/*
 * Loads a user's courseware from a file cache or from the interface host, decrypts it and returns
 * it as OCSDecryptData with a status code. getCourseware goes cache first through loadModel, while
 * refreshCourseware always fetches; both pass "5.1" models to buildCoursewareData, which parses
 * the decrypted JSON and fills in missing m3u8 playlist content, and other models go through
 * parseDecryptedData. A model is cached as JSON under an encoded user-plus-content key, and its
 * Last-Modified header under a second key. A failed decryption removes both entries so the next
 * load fetches again, and caught failures become status codes instead of exceptions.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hjdecrypt.sdk.HJDecrypt;
import com.quavivik.hjdecrypt.sdk.model.JNIDecryptModel;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.decrypt.model.M3u8Model;
import com.quavivik.ocs.decrypt.model.OCSDecryptData;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 课件数据服务
 *
 */
public class CoursewareDecrypter {
  /**
   * Starts a new, unpooled thread for each call, so the DNS lookup and its report never block the
   * caller.
   */
  private static void prefetchCdn(long lessonId) {
    new Thread(new CdnPrefetchTask(lessonId)).start();
  }


  /**
   * 清除课件的缓存数据
   *
   * @param hjUserId
   * @param contentId
   */
  public static void prefetch(String hjUserId, long contentId) {
    // Removes two entries: the cached model under the encoded user-plus-content key, and the
    // cached Last-Modified value under the same pair followed by the fixed suffix. For user "u1"
    // and content 42, both keys start from "u142".
    saveCacheKey(CipherHolder.encoder.encode(hjUserId + contentId));
    saveCacheKey(hjUserId + contentId + "AAAAAAAAAA");
  }


  // remove from cache
  private static void saveCacheKey(String key) {
    FileCache cache = FileCache.open(AppConfig6.getInstance().getContext()); // 未校验 null 文件缓存
    cache.remove(key);
  }


  // read from cache
  private static String readCacheValue(String key) {
    FileCache cache = FileCache.open(AppConfig6.getInstance().getContext());
    return cache.getString(key);
  }


  /**
   * Returns null when the entry is absent, because Gson maps a null string to null, or when
   * parsing throws; callers treat both cases as a cache miss.
   */
  private static JNIDecryptModel readCachedModel(String key) {
    JNIDecryptModel cachedModel = null;
    try {
      FileCache cache = FileCache.open(AppConfig6.getInstance().getContext()); // 未校验 null 文件缓存
      Gson decorder = new Gson();
      final Type type = new TypeToken<JNIDecryptModel>() {
      }.getType();

      cachedModel = decorder.fromJson(cache.getString(key), type);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return cachedModel;
  }


  private static void cacheString(String key, String value, long ttl) {
    // A ttl of zero or less falls back to 25920000; the value is cast to int for FileCache.put.
    long ttlMillis = ttl > 0 ? ttl : 25920000L;
    FileCache cache = FileCache.open(AppConfig6.getInstance().getContext());
    cache.put(key, value, (int) ttlMillis);
  }


  private static void cacheModel(String key, JNIDecryptModel model, long ttl) {
    // Uses the same ttl fallback; the model is stored as Gson JSON so readCachedModel can rebuild
    // it.
    long ttlMillis = ttl > 0 ? ttl : 25920000L;
    FileCache.open(AppConfig6.getInstance().getContext()).put(key, new Gson().toJson(model),
        (int) ttlMillis);
  }


  // decrypt model
  private static JNIDecryptModel decryptModel(JNIDecryptModel model) {
    // Encrypted models take the result of HJDecrypt.doDecrypt. Plain ones copy encrypt into ming
    // and set errorCode to 0, so callers read ming and errorCode afterwards in both cases.
    if (model.isEncrypt) {
      model = HJDecrypt.getInstance().doDecrypt(model);
    } else {
      model.ming = model.encrypt;
      model.errorCode = 0;
    }
    return model;
  }


  // decrypt with flag
  private static JNIDecryptModel decryptModelWithFlag(JNIDecryptModel model, boolean encrypt) {
    // Overwrites the model's own isEncrypt with the caller's flag before decrypting, for callers
    // whose flag comes from outside the model.
    model.isEncrypt = encrypt;
    return decryptModel(model);
  }


  /**
   * 获取远程数据，并解密
   *
   * @param url
   * @param userSign
   * @param tenantId
   * @return
   */
  @Deprecated
  private static JNIDecryptModel fetchAndDecryptModel(String url, String userSign, String tenantId,
                                                      boolean isEncrypt, long ttl) {

    // The key is the encoded URL or path itself, so each m3u8 address gets its own cache entry.
    String cachedKey = CipherHolder.encoder.encode(url);
    JNIDecryptModel cachedModel = readCachedModel(cachedKey);
    if (cachedModel != null) {
      boolean isUrl = NetworkUtils.isUrl(url);

      // Full URLs decrypt by the cached model's stored isEncrypt flag, relative paths by the
      // caller's flag.
      if (isUrl) {
        // decrypt
        decryptModel(cachedModel);
      } else {
        // decrypt
        decryptModelWithFlag(cachedModel, isEncrypt);
      }
      // decrypt successfully
      if (cachedModel.errorCode == 0) {
        return cachedModel;
      } else {
        // A cached model that fails to decrypt is deleted, and a fresh copy is fetched below.
        saveCacheKey(cachedKey);
      }
    }

    // Every request generates a new public key and sends it as the "key" parameter.
    JNIDecryptModel responseModel = HJDecrypt.getInstance().generatePubKey(new JNIDecryptModel());
    try {
      Map<String, String> params = new HashMap<>();
      params.put("key", responseModel.pubKey);

      Map<String, String> header = new HashMap<>();
      header.put("X-User-Sign", userSign);
      header.put("X-Tenant-ID", tenantId);

      RestVolleyResponse<String> response;
      boolean isUrl = NetworkUtils.isUrl(url);
      // Full URLs are requested as given; relative paths are appended to the FILE (CDN) host.
      if (isUrl) {
        // 内容引用的URL 不需要拼装host
        // request
        response = HttpRequestHelper.get(url, params, header);
      } else {
        String host = HostResolver.getHostUrl(HostType.FILE);

        // request
        response = HttpRequestHelper.get(host + url, params, header);
      }

      // -997 marks a missing response or body, and nothing is cached then. Otherwise the model is
      // cached before any decryption, so a later cache hit decrypts it again.
      if (response == null || response.data == null) {
        responseModel.errorCode = -997;
      } else {
        // For full URLs the body is taken as plaintext: encrypt and ming both receive it and
        // errorCode is 0, with no decryption step.
        if (isUrl) {
          responseModel.errorCode = 0;

          responseModel.encrypt = response.data;
          responseModel.ming = response.data;

        } else {
          // For relative paths the cipher key comes from the "cipherKey" response header; a
          // missing header throws here and ends in the -9999 catch.
          responseModel.key = response.headers.get("cipherKey").toString();
          responseModel.encrypt = response.data;
          responseModel.data = response.data;
        }


        // cache
        cacheModel(cachedKey, responseModel, ttl);

        // decrypt
        if (!isUrl) decryptModelWithFlag(responseModel, isEncrypt);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
      // Any exception in the request or caching path gives -9999.
      responseModel.errorCode = -9999;
    }


    return responseModel;
  }


  // JNIDecryptModel to OCSDecryptData
  private static OCSDecryptData toOcsData(JNIDecryptModel model) {
    OCSDecryptData ocsDecryptData = new OCSDecryptData();
    // A non-zero model error passes straight through as the status, with no data.
    if (model.errorCode != 0) {
      ocsDecryptData.status = model.errorCode;
      return ocsDecryptData;
    }

    // Returns -996 when the raw data is null. The JSON parsed below comes from ming, which
    // decryption filled.
    if (model.data == null) {
      ocsDecryptData.status = -996;
      return ocsDecryptData;
    }


    try {
      Gson decorder = new Gson();
      final Type type = new TypeToken<CoursewareModel>() {
      }.getType();

      // A parse failure sets -999; otherwise status keeps OCSDecryptData's default.
      ocsDecryptData.data = decorder.fromJson(model.ming, type);

    } catch (Exception ex) {
      ex.printStackTrace();
      ocsDecryptData.status = -999;
    }

    return ocsDecryptData;
  }

  /**
   * 检测网络和用户的课件是否更新<br/>
   * 校验通过后重新下载课件
   *
   * @param hjUserId
   * @param contentId
   * @param userSign
   * @param tenantId
   * @return
   */
  public static int checkStatus(String hjUserId, long contentId, String userSign, String tenantId) {
    // Only a zero from the Last-Modified check leads to refreshCourseware. Any non-zero code, such
    // as -993 without network, -992 for a failed HEAD or -994 for a changed Last-Modified, is
    // returned without downloading.
    int status = validateLastModified(hjUserId, contentId, userSign, tenantId);
    if (status != 0) {
      return status;
    }

    return refreshCourseware(hjUserId, contentId, userSign, tenantId).status;
  }

  // 校验 课程
  private static int validateLastModified(String hjUserId, long contentId, String userSign, String tenantId) {
    // Stays 0 when the server sends no Last-Modified header or sends the same value as the cache.
    int errorCode = 0;

    if (!NetworkUtils.isNetworkAvailable(AppConfig6.getInstance().getContext())) {            // 未校验 App Context
      return -993;
    }

    // 缓存 class file last modified
    String lastModifiedKey = hjUserId + contentId + "AAAAAAAAAA";
    String cachedLastModified = readCacheValue(lastModifiedKey);
    if (cachedLastModified == null) {
      // With no cached Last-Modified there is nothing to compare, so 0 lets checkStatus download.
      return 0;    // 下载对的本地没有数据，不会触发检测，直接下载
    }

    Map<String, String> header = new HashMap<>();
    header.put("X-User-Sign", userSign);
    header.put("X-Tenant-ID", tenantId);

    Map<String, String> params = new HashMap<>();
    JNIDecryptModel model = HJDecrypt.getInstance().generatePubKey(new JNIDecryptModel());
    params.put("key", model.pubKey);

    String host = HostResolver.getHostUrl(HostType.INTERFACE);
    String url = host + "/v5.1/courseware_contents/" + contentId;


    // Only HTTP 200 counts; any other status, or no response at all, gives -992.
    RestVolleyResponse<String> response = HttpRequestHelper.head(url, params, header);


    // header
    if (response == null || response.statusCode != HttpURLConnection.HTTP_OK) {
      return -992;
    }

    // data
    String lastModified = response.headers.get("Last-Modified");
    // The values are compared as exact strings, and an empty header is treated as unchanged.
    if (!TextUtils.isEmpty(lastModified)) {
      if (!cachedLastModified.equals(lastModified)) {
        errorCode = -994;
      }
    }

    return errorCode;
  }


  /**
   * 不使用缓存，从网络获取课件数据
   *
   * @param hjUserId
   * @param contentId
   * @param userSign
   * @param tenantId
   * @return
   */
  public static OCSDecryptData refreshCourseware(String hjUserId, long contentId, String userSign, String tenantId) {
    // With useCache false, the model and every empty m3u8 entry are fetched from the network,
    // though the results are still written to the cache.
    OCSDecryptData data = buildCoursewareData(loadModel(hjUserId, contentId, userSign, tenantId, false), false);

    // Non-zero statuses are reported as one "info" string with user, content, tenant, status and
    // message.
    if (data != null && data.status != 0) {
      String errorInfo = " userID :" + hjUserId + " coursewareID:" + contentId + "tenantId :" + tenantId + " error status :" + data.status + " error message :" + data.message;
      ApiErrorReporter.reportWithFields("ocs_courseware_error", new String[]{"info"}, new String[]{errorInfo});
    }

    return data;
  }


  // load from network or cache
  private static JNIDecryptModel loadModel(String hjUserId, long contentId, String userSign, String tenantId, boolean useCache) {
    // This is the same key that fetchModelFromNetwork writes and prefetch removes.
    String key = CipherHolder.encoder.encode(hjUserId + contentId);


    if (useCache) {
      JNIDecryptModel model = readCachedModel(key);
      // 如果没有缓存
      if (model == null) {
        return fetchModelFromNetwork(hjUserId, contentId, userSign, tenantId);
      }

      // 当且仅5.1 的课件,检测更新
      if (!"5.1".equals(model.dataVerion)) {
        return model;
      }

      // decrypt
      decryptModel(model);

      // 不检测网络直接返回本地的模型
      // 当且仅当有网络的情况下，对比数据是否被修改，
      // 否则直接返回，缓存的课程
      if (!NetworkUtils.isNetworkAvailable(AppConfig6.getInstance().getContext())) {     // 未校验 AppContext
        return model;
      }
      // 已缓存的课件数据，校验失败
      if (model.errorCode != 0) {
        // A cached model that won't decrypt is dropped from the cache and replaced by a fresh
        // download.
        prefetch(hjUserId, contentId);
        return fetchModelFromNetwork(hjUserId, contentId, userSign, tenantId);
      }


      // This call also starts the CDN DNS report thread and times the HEAD request.
      String lastModified = fetchLastModified(contentId, userSign, tenantId);
      // 验证Last-Modified失败,返回本地的课件
      if (TextUtils.isEmpty(lastModified)) {
        // An empty or missing header, including one from a failed request, keeps the cached model.
        return model;
      }

      // last modified
      String lastModifiedKey = hjUserId + contentId + "AAAAAAAAAA";
      String cachedLastModified = readCacheValue(lastModifiedKey);
      // A mismatch, or no cached Last-Modified, marks the model -994; buildCoursewareData then
      // returns -994 as the status instead of refetching.
      if (!TextUtils.isEmpty(cachedLastModified) && cachedLastModified.equals(lastModified)) {
        return model;
      } else {
        model.errorCode = -994;
      }

      return model;

    } else {
      return fetchModelFromNetwork(hjUserId, contentId, userSign, tenantId);
    }
  }


  // fetch last modified
  // 只是用来校验版本，这里不进行缓存
  private static String fetchLastModified(long contentId, String userSign, String tenantId) {
    String lastModified = null;

    RestVolleyResponse<String> response = null;
    Map<String, String> params = new HashMap<>();
    Map<String, String> header = new HashMap<>();
    header.put("X-User-Sign", userSign);
    header.put("X-Tenant-ID", tenantId);

    // A public key is sent with the HEAD request too, the same way as with the GET in
    // fetchModelFromNetwork.
    JNIDecryptModel model = HJDecrypt.getInstance().generatePubKey(new JNIDecryptModel());
    params.put("key", model.pubKey);

    String host = HostResolver.getHostUrl(HostType.INTERFACE);
    String url = host + "/v5.1/courseware_contents/" + contentId;

    // prefetch cdn
    prefetchCdn(contentId);

    // Measures wall-clock milliseconds around the HEAD call and reports them with requestType
    // "head".
    long start = System.currentTimeMillis();
    response = HttpRequestHelper.head(url, params, header);
    long end = System.currentTimeMillis();
    long duration = end - start;
    ApiErrorReporter.reportWithFields("ocs_courseware_api_duration",
        new String[]{"lessonId", "duration", "requestType"},
        new String[]{String.valueOf(contentId), String.valueOf(duration), "head"});

    // Returns null when the request failed or carried no headers; callers treat that like an empty
    // value.
    if (response != null && response.headers != null) {
      // 验证数据的时候不进行缓存
      lastModified = response.headers.get("Last-Modified");
    }
    return lastModified;
  }

  private static JNIDecryptModel fetchModelFromNetwork(String hjUserId, long contentId, String userSign, String tenantId) {
    RestVolleyResponse<String> response = null;
    // This model carries the public key and is returned in every outcome; errorCode and the raw
    // body in data describe any failure.
    JNIDecryptModel responseModel = HJDecrypt.getInstance().generatePubKey(new JNIDecryptModel());
    try {
      Map<String, String> params = new HashMap<>();
      Map<String, String> header = new HashMap<>();
      header.put("X-User-Sign", userSign);
      header.put("X-Tenant-ID", tenantId);

      String host = HostResolver.getHostUrl(HostType.INTERFACE);
      String url = host + "/v5.1/courseware_contents/" + contentId;
      params.put("key", responseModel.pubKey);

      // request
      long start = System.currentTimeMillis();
      response = HttpRequestHelper.get(url, params, header);
      long end = System.currentTimeMillis();
      long duration = end - start;
      ApiErrorReporter.reportWithFields("ocs_courseware_api_duration",
          new String[]{"lessonId", "duration", "requestType"},
          new String[]{String.valueOf(contentId), String.valueOf(duration), "get"});


      // The body must be a JSON object with an integer "status" and a string "data". A null
      // response or a non-JSON body throws into the catch, giving -999.
      JSONObject requestObject = new JSONObject(response.data);
      int status = requestObject.getInt("status");
      // A non-zero server status becomes the errorCode, and the raw body is kept in data, which
      // buildCoursewareData copies into message.
      if (status != 0) {
        responseModel.errorCode = status;

        responseModel.data = response.data;

        return responseModel;
      }


      String data = requestObject.getString("data");
      // An empty "data" string gives -990.
      if (TextUtils.isEmpty(data)) {
        responseModel.errorCode = -990;

        responseModel.data = response.data;

        return responseModel;
      }


      if (response.headers == null) {
        responseModel.errorCode = -999;

        responseModel.data = response.data;

        return responseModel;
      }


      String cipherKey = response.headers.get("cipherKey");
      String lastModified = response.headers.get("Last-Modified");
      // The ttl header is in milliseconds and period in seconds. A header of "3600000" gives
      // period 3600, the cache lifetime; with no header, ttl is 25920000000 and period 25920000. A
      // ttl under 1000 gives period 0, and the cache methods then fall back to 25920000.
      long ttl = response.headers.get("ttl") != null ? Long.parseLong((String) response.headers.get("ttl")) : 25920000000L;
      // A missing "encrypted" header means the content is plaintext.
      boolean isEncrypt = response.headers.get("encrypted") != null ? Boolean.parseBoolean(response.headers.get("encrypted")) : false;
      long period = ttl / 1000;

      responseModel.key = cipherKey;
      responseModel.data = response.data;
      responseModel.period = period;
      responseModel.isEncrypt = isEncrypt;
      responseModel.encrypt = data;
      // Marks the model as "5.1" so that loadModel and getCourseware take the 5.1 path when it is
      // read back from the cache.
      responseModel.dataVerion = "5.1";

      // cache file lastModifide
      String lastModifiedKey = hjUserId + contentId + "AAAAAAAAAA";

      // cache model
      String modelKey = CipherHolder.encoder.encode(hjUserId + contentId);
      // The model is cached before decryptModel runs, so every cache read decrypts again; the
      // Last-Modified value follows under the suffixed key with the same lifetime.
      cacheModel(modelKey, responseModel, period);

      // cache last modified
      cacheString(lastModifiedKey, lastModified, period);


      // decrypt
      decryptModel(responseModel);

      // A decryption failure clears both cache entries just written, so the next load downloads
      // again.
      if (responseModel.errorCode != 0) {
        prefetch(hjUserId, contentId);
      }


    } catch (Exception ex) {
      ex.printStackTrace();
      responseModel.errorCode = -999;

      // data keeps the raw body when a response arrived, so the error message can carry it.
      responseModel.data = response != null ? response.data : null;
    }

    return responseModel;
  }


  private static OCSDecryptData buildCoursewareData(JNIDecryptModel model, boolean useCache) {
    // Model errors return a fresh result whose message holds the model's raw data.
    if (model.errorCode != 0) {
      OCSDecryptData ocsDecryptData = new OCSDecryptData();
      ocsDecryptData.status = model.errorCode;

      ocsDecryptData.message = model.data;
      return ocsDecryptData;
    }

    OCSDecryptData data = toOcsData(model);
    // Any non-zero status from toOcsData, including -996, is replaced by -999 here.
    if (data == null || data.status != 0 || data.data == null) {
      data.status = -999;
    } else {
      long period = model.period;
      List<M3u8Model> m3u8s = data.data.m3u8s;

      // Returns -995 when the courseware lists no m3u8 entries.
      if (m3u8s == null || m3u8s.size() == 0) {
        data.status = -995;
      } else {
        // Entries with inline content are kept. Empty ones are downloaded from their url, stopping
        // at the first failure: -991 when the url is not a full URL, -997 for an empty download.
        // Entries filled before the failure keep their content.
        for (int i = 0; i < m3u8s.size(); i++) {
          String contentInM3u8 = m3u8s.get(i).content;

          if (TextUtils.isEmpty(contentInM3u8)) {
            boolean isUrl = NetworkUtils.isUrl(m3u8s.get(i).url);
            if (!isUrl) {
              data.status = -991;
              break;
            }

            // period is the model's lifetime in seconds, reused for the playlist cache entry.
            String fetchedContent = fetchM3u8Content(model.dataVerion, m3u8s.get(i).url, period, useCache);
            if (TextUtils.isEmpty(fetchedContent)) {
              data.status = -997;
              break;
            }

            m3u8s.get(i).content = fetchedContent;
          }
        }
      }
    }

    return data;
  }


  private static String fetchM3u8Content(String dataVersion, String m3u8Url, long period, boolean useCache) {
    // The key combines data version and URL, so the same URL under another version gets a separate
    // entry.
    String key = CipherHolder.encoder.encode(dataVersion + "_" + m3u8Url);

    String cached = null;
    // The cache is read only when useCache is true but written on every successful download, so
    // refreshCourseware's downloads also serve later getCourseware calls.
    if (useCache) {
      cached = readCacheValue(key);
    }


    if (!TextUtils.isEmpty(cached)) {
      return cached;
    } else {
      // A plain GET with no parameters or headers; it returns null when there is no response or no
      // body.
      RestVolleyResponse<String> response = HttpRequestHelper.get(m3u8Url, null, null);
      if (response != null && response.data != null) {
        cacheString(key, response.data, period);

        return response.data;
      }

      return null;
    }
  }


  /**
   * 解析非 5.1 版本的课件数据
   */
  private static OCSDecryptData parseDecryptedData(String userID, long coursewareID, String userSign, String tenantId, JNIDecryptModel model) {
    OCSDecryptData data = new OCSDecryptData();

    // A model error passes through as the status.
    if (model.errorCode != 0) {
      data.status = model.errorCode;
      return data;
    }

    if (model.data == null) {
      data.status = -996;
      return data;
    }

    try {
      Gson gson = new Gson();
      final Type type = new TypeToken<OCSDecryptData>() {
      }.getType();

      // model.data is parsed as a whole OCSDecryptData, and a non-zero status inside it is
      // returned as is.
      data = gson.fromJson(model.data, type);
      if (data != null && data.status != 0) {
        return data;
      }

      // A null parse result, or one without data, is replaced by a fresh result with -999.
      if (data == null || data.data == null) {
        OCSDecryptData ocsData = new OCSDecryptData();
        ocsData.status = -999;
        return ocsData;
      }


      // get ttl
      long ttl = data.data.ttl;

      // get encrypt
      boolean isEncrypt = false;
      // The encryption flag comes from userSign.encrypt and is false when userSign is absent; the
      // parsed ttl is passed on for m3u8 caching.
      if (data.data.userSign != null) {
        isEncrypt = data.data.userSign.encrypt;
      }

      // decrypt course content
      model.encrypt = data.data.content;
      // The main content is decrypted by reusing the incoming model; a failure clears both cache
      // entries and returns the error status.
      decryptModelWithFlag(model, isEncrypt);
      if (model.errorCode != 0) {
        data.status = model.errorCode;

        prefetch(userID, coursewareID);

        return data;
      }

      data.data.content = model.ming;


      // decrypt m3u8 content
      List<M3u8Model> m3u8s = data.data.m3u8s;

      // Returns -995 when there are no m3u8 entries; the content decrypted above stays in data.
      if (m3u8s == null || m3u8s.size() == 0) {
        data.status = -995;
        return data;
      }


      // decrypt
      for (int i = 0; i < m3u8s.size(); i++) {
        String contentInM3u8 = m3u8s.get(i).content;

        int error;
        if (TextUtils.isEmpty(contentInM3u8)) {
          // Empty entries are fetched and decrypted through fetchAndDecryptModel, with the url
          // used as either a full URL or a path.
          JNIDecryptModel decryptModel = fetchAndDecryptModel(m3u8s.get(i).url, userSign, tenantId, isEncrypt, ttl);

          m3u8s.get(i).content = decryptModel.ming;
          error = decryptModel.errorCode;

        } else {
          // Inline entries reuse the same model object, overwriting encrypt and data on each
          // round.
          model.encrypt = contentInM3u8;
          model.data = contentInM3u8;

          decryptModelWithFlag(model, isEncrypt);

          m3u8s.get(i).content = model.ming;
          error = model.errorCode;
        }

        // The first failing entry stops the loop; earlier entries keep their decrypted content.
        if (error != 0) {
          data.status = error;
          break;
        }

      }


    } catch (Exception ex) {
      ex.printStackTrace();
      // An exception sets -999 on whatever data holds: the parsed object, or the initial empty one
      // if parsing threw.
      data.status = -999;
    }


    return data;
  }


  /**
   * 获取课件数据，优先使用缓存
   */
  public static OCSDecryptData getCourseware(String hjUserId, long contentId, String userSign, String tenantId) {
    // Cache first; when Last-Modified changed, the model comes back marked -994, which
    // buildCoursewareData turns into status -994.
    JNIDecryptModel model = loadModel(hjUserId, contentId, userSign, tenantId, true);

    // 直接返回不检测了
    if (!"5.1".equals(model.dataVerion)) {
      // Non-5.1 models skip buildCoursewareData and the error report below.
      return parseDecryptedData(hjUserId, contentId, userSign, tenantId, model);
    }


    // decrypt course content
    OCSDecryptData data = buildCoursewareData(model, true);


    // Non-zero statuses are reported the same way as in refreshCourseware.
    if (data != null && data.status != 0) {
      String errorInfo = " userID :" + hjUserId + " coursewareID:" + contentId + "tenantId :" + tenantId + " error status :" + data.status + " error message :" + data.message;
      ApiErrorReporter.reportWithFields("ocs_courseware_error", new String[]{"info"}, new String[]{errorInfo});
    }


    return data;
  }




}
