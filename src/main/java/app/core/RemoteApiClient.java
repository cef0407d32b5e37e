/*
 * Wraps live API calls from ApiFactory behind ResultCallback methods and turns their raw JSON
 * replies into typed results. Most methods pass an anonymous ErrorResultCallback whose success
 * path parses the reply with VoConverter.parseBaseResponse, checks isSuccess and the data string,
 * converts data with JsonUtils, and reports exactly one outcome. Transport failures are forwarded
 * to the caller unchanged. uploadChatImage reads status, message and data itself instead, and
 * refreshGrayDegree and checkText reuse other methods of this class. downloadImage leaves this
 * pattern: it fetches a URL with OkHttp inside an RxJava Observable and caches the file on disk.
 */
package app.core;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.fission.object.FissionActivityVo;
import com.quavivik.ralnotor.business.fission.object.FissionTemplateListVo;
import com.quavivik.ralnotor.business.logic.object.MenuPowerListVo;
import com.quavivik.ralnotor.business.logic.object.MenuPowerVo;
import com.quavivik.ralnotor.business.message.vo.FileInfoVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.FissionBindVo;
import com.quavivik.ralnotor.model.business.FissionTemplateVo;
import com.quavivik.ralnotor.model.business.UploadFileResVo;
import com.quavivik.ralnotor.remote.http.ImageUploadHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteApiClient implements ActivityRemoteApi {

    /**
     * A zero-length array used only as the monitor while INSTANCE is first created.
     */
    private static byte[] LOCK = new byte[0];

    private static ActivityRemoteApi INSTANCE = null;

    /**
     * Lazily creates the shared client with double-checked locking on LOCK.
     */
    public static ActivityRemoteApi getInstance() {
        if (null == INSTANCE) {
            synchronized (LOCK) {
                if (null == INSTANCE) {
                    INSTANCE = new RemoteApiClient();
                }
            }
        }
        return INSTANCE;
    }

    private RemoteApiClient() {

    }

    @Override
    public void getNewLiveCount(String token, final ResultCallback<Integer> callback) {
        // Failure codes added by this class: -1 when the reply cannot be parsed or its data is
        // empty, -3 when data cannot be converted to the expected object, and -400 for missing
        // upload data. Any other code comes from the server reply or the transport.
        ApiFactory.getInstance().getLiveApi().cropImageDefault(token, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                String jsonResult = (String) response;
                handleNewLiveCount(jsonResult);
            }

            @Override
            public void onFailure(Integer nResultCode, String failureResult) {
                callback.onFailure(nResultCode, failureResult);
            }

            public void handleNewLiveCount(String jsonResult) {
                // A null result means the reply could not be parsed into the common envelope; it
                // is reported with the same -1 as empty data, so callers cannot tell the two
                // apart.
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(jsonResult);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                    } else {
                        // For example, data {"newLiveCount":3} gives onSuccess(3); the 0 is the
                        // fallback handed to JsonUtils.getInt.
                        int newLiveCount = JsonUtils.getInt(data, "newLiveCount", 0);
                        callback.onSuccess(newLiveCount);
                    }
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }
        });
    }

    @Override
    public void uploadChatImage(ImageUploadHost host, String filePath, final ResultCallback<FileInfoVo> callback, TransferProgressListener progressListener) {
        ApiFactory.getInstance().getLiveApi().uploadImage(host, filePath, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String jsonResult) {
                // This handler reads the envelope fields itself instead of using
                // parseBaseResponse. status falls back to -1, so a reply without a status is
                // treated as a server failure and reported with msg.
                int status = JsonUtils.getInt(jsonResult, "status", -1);
                String msg = JsonUtils.getString(jsonResult, "message", null);
                String data = JsonUtils.getString(jsonResult, "data", null);
                if (status == 0) {
                    if(!TextUtils.isEmpty(data)) {
                        // Chat uploads return one object under data.fileInfo; uploads to any other
                        // host return a list under data.info, and only its first entry is used.
                        if (host == ImageUploadHost.CHAT) {
                            String fileInfoJsonStr = JsonUtils.getString(data,"fileInfo",null);
                            if (!TextUtils.isEmpty(fileInfoJsonStr)) {
                                FileInfoVo fileInfoVo = JsonUtils.fromJson(fileInfoJsonStr, new TypeToken<FileInfoVo>() {
                                }.getType());
                                if(fileInfoVo != null && !TextUtils.isEmpty(fileInfoVo.getUrl())) {
                                    if (!URLUtil.isValidUrl(fileInfoVo.getUrl())) {
                                        // status is always 0 on this path, so the caller gets code
                                        // 0 together with the invalid-url message.
                                        callback.onFailure(status, "url is invalid");
                                    } else {
                                        callback.onSuccess(fileInfoVo);
                                    }
                                } else {
                                    // -400 marks each case where the expected upload data is
                                    // absent or empty.
                                    callback.onFailure(-400, "data is null");
                                }
                            } else {
                                callback.onFailure(-400, "data is null");
                            }
                        } else {
                            String infosJsonStr = JsonUtils.getString(data, "info", null);
                            if (!TextUtils.isEmpty(infosJsonStr)) {
                                List<FileInfoVo> fileInfoVoList = JsonUtils.fromJson(infosJsonStr, new TypeToken<List<FileInfoVo>>() {
                                }.getType());
                                if (fileInfoVoList != null && fileInfoVoList.size() > 0) {
                                    // The URL is not checked for emptiness on this branch, so an
                                    // empty or null URL fails URLUtil.isValidUrl and ends in the
                                    // invalid-url branch.
                                    if (!URLUtil.isValidUrl(fileInfoVoList.get(0).getUrl())) {
                                        callback.onFailure(status, "url is invalid");
                                    } else {
                                        callback.onSuccess(fileInfoVoList.get(0));
                                    }
                                } else {
                                    callback.onFailure(-400, "data is null");
                                }

                            } else {
                                callback.onFailure(-400, "data is null");
                            }
                        }
                    } else {
                        callback.onFailure(-400, "data is null");
                    }
                } else {
                    callback.onFailure(status, msg);
                }
            }

            @Override
            public void onFailure(Integer statusCode, String response) {
                callback.onFailure(statusCode, response);
            }
        }, progressListener);

    }

    @Override
    public void queryGrayDegree(String token, int tenantId, int grayType, final ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getLiveApi().uploadImageSized(token, tenantId, grayType, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String jsonResult) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(jsonResult);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                    } else {
                        // A missing enable key yields false through the fallback passed to
                        // getBoolean; a present value is reported as it is.
                        boolean enable = JsonUtils.getBoolean(data, "enable", false);
                        callback.onSuccess(enable);
                    }
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer statusCode, String response) {
                callback.onFailure(statusCode, response);
            }
        });
    }

    @Override
    public void refreshGrayDegree(String token, int tenantId, int grayType) {
        // No result is returned to a caller. The flag is stored in AppDataCache under the current
        // user id, and observers of the login repository are notified afterwards so they read the
        // new value.
        queryGrayDegree(token, tenantId, grayType, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean model) {
                handleRefreshResult(model);
            }

            public void handleRefreshResult(Boolean flag) {
                Logger.i("", "猜你喜欢灰度情况userid[%s],【%s】", AccountLoginManager.getInstance().getUserId(), flag);

                AppDataCache.getInstance().setAbTestFlag(AccountLoginManager.getInstance().getUserId(), flag);
                ServiceLocator.getInstance().getWalletRepository().getLoginRepository().notifyObservers();
            }

            @Override
            public void onFailure(Integer statusCode, String response) {
                Logger.e("","猜你喜欢灰度情况fail[%d],【%s】", statusCode, response);
                // On any failure the flag is forced to false and observers are still notified, so
                // every refresh ends with a stored flag and a notification.
                AppDataCache.getInstance().setAbTestFlag(AccountLoginManager.getInstance().getUserId(), false);
                ServiceLocator.getInstance().getWalletRepository().getLoginRepository().notifyObservers();
            }
        });
    }

    @Override
    public void uploadFile(String token, String localPath, final ResultCallback<UploadFileResVo> callback, TransferProgressListener progressListener) {
        ApiFactory.getInstance().getLiveApi().uploadImageFile(token, localPath, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                String jsonResult = (String) response;
                handleUploadResponse(jsonResult);
            }

            @Override
            public void onFailure(Integer nResultCode, String failureResult) {
                callback.onFailure(nResultCode, failureResult);
            }

            public void handleUploadResponse(String jsonResult) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(jsonResult);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                    } else {
                        // A null result from fromJson is the only conversion failure reported,
                        // with code -3.
                        UploadFileResVo resVo = JsonUtils.fromJson(data, UploadFileResVo.class);
                        if (null != resVo) {
                            callback.onSuccess(resVo);
                        } else {
                            callback.onFailure(-3, "convert json to object error");
                        }
                    }
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }
        }, progressListener);
    }

    @Override
    public void getFissionTemplates(String token, int tenantId, int templateType, final ResultCallback<List<FissionTemplateVo>> callback) {
        ApiFactory.getInstance().getLiveApi().cropImage(token, tenantId, templateType, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                String jsonResult = (String) response;
                handleTemplatesResponse(jsonResult);
            }

            @Override
            public void onFailure(Integer nResultCode, String failureResult) {
                callback.onFailure(nResultCode, failureResult);
            }

            public void handleTemplatesResponse(String jsonResult) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(jsonResult);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                    } else {
                        // Only the items list of the converted wrapper is handed to the caller;
                        // the wrapper object itself is dropped.
                        FissionTemplateListVo templateListVo = JsonUtils.fromJson(data, FissionTemplateListVo.class);
                        if (null != templateListVo) {
                            callback.onSuccess(templateListVo.getItems());
                        } else {
                            callback.onFailure(-3, "convert json to object error");
                        }
                    }
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }
        });
    }

    @Override
    public void bindFission(String token, long tutorId, final ResultCallback<FissionBindVo> callback) {
        ApiFactory.getInstance().getLiveApi().deleteImage(token, tutorId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                String jsonResult = (String) response;
                handleBindResponse(jsonResult);
            }

            @Override
            public void onFailure(Integer nResultCode, String failureResult) {
                callback.onFailure(nResultCode, failureResult);
            }

            // Same envelope handling as uploadFile, with data converted to FissionBindVo.
            public void handleBindResponse(String jsonResult) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(jsonResult);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                    } else {
                        FissionBindVo bindVo = JsonUtils.fromJson(data, FissionBindVo.class);
                        if (null != bindVo) {
                            callback.onSuccess(bindVo);
                        } else {
                            callback.onFailure(-3, "convert json to object error");
                        }
                    }
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }
        });
    }

    @Override
    public void createActivity(String token, String backGroundPic, long businessId, int businessType, String startDate, String endDate, int needCollectCount, long rewardParams, String structValue, int templateId, String title, final ResultCallback<FissionActivityVo> callback) {
        // All arguments are passed through in the same order; the live API takes the ids as ints.
        ApiFactory.getInstance().getLiveApi().uploadImageFull(token, backGroundPic, (int) businessId, businessType, startDate, endDate, needCollectCount, (int) rewardParams, structValue, templateId, title, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                String jsonResult = (String) response;
                handleCreateResponse(jsonResult);
            }

            @Override
            public void onFailure(Integer nResultCode, String failureResult) {
                callback.onFailure(nResultCode, failureResult);
            }

            // Converts data to FissionActivityVo; editActivity applies the identical steps to its
            // own reply.
            public void handleCreateResponse(String jsonResult) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(jsonResult);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                    } else {
                        FissionActivityVo activityVo = JsonUtils.fromJson(data, FissionActivityVo.class);
                        if (null != activityVo) {
                            callback.onSuccess(activityVo);
                        } else {
                            callback.onFailure(-3, "convert json to object error");
                        }
                    }
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }
        });
    }

    @Override
    public void editActivity(String token, long activityId, String backGroundPic, int needCollectCount, long rewardParams, String structValue, int templateId, String title, final ResultCallback<FissionActivityVo> callback) {
        ApiFactory.getInstance().getLiveApi().uploadImageWithMeta(token, activityId, backGroundPic, needCollectCount, (int) rewardParams, structValue, templateId, title, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                String jsonResult = (String) response;
                handleQueryResponse(jsonResult);
            }

            @Override
            public void onFailure(Integer nResultCode, String failureResult) {
                callback.onFailure(nResultCode, failureResult);
            }

            // Handles the edit reply exactly as createActivity handles its reply, including the -1
            // and -3 failure codes.
            public void handleQueryResponse(String jsonResult) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(jsonResult);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                    } else {
                        FissionActivityVo activityVo = JsonUtils.fromJson(data, FissionActivityVo.class);
                        if (null != activityVo) {
                            callback.onSuccess(activityVo);
                        } else {
                            callback.onFailure(-3, "convert json to object error");
                        }
                    }
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }
        });
    }

    @Override
    public void checkText(String words, final ResultCallback<Boolean> callback) {
        // The same check request as checkActivityStatus: the server refuses a text with a blocked word, and its
        // status and message go to onFailure.
        checkActivityStatus(words, callback);
    }

    @Override
    public void getMenuPowers(String token, List<Integer> menuPowerList, int clientVersion, final ResultCallback<List<MenuPowerVo>> callback) {
        ApiFactory.getInstance().getLiveApi().uploadImageBatch(token, menuPowerList, clientVersion, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                String jsonResult = (String) response;
                handleMenuResponse(jsonResult);
            }

            @Override
            public void onFailure(Integer nResultCode, String failureResult) {
                callback.onFailure(nResultCode, failureResult);
            }

            public void handleMenuResponse(String jsonResult) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(jsonResult);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                    } else {
                        MenuPowerListVo menuPowerVo = JsonUtils.fromJson(data, MenuPowerListVo.class);
                        if (null != menuPowerVo) {
                            callback.onSuccess(menuPowerVo.getResult());
                        } else {
                            // Unlike the other handlers, a conversion failure here carries an
                            // empty message along with code -3.
                            callback.onFailure(-3,"");
                        }
                    }
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }
        });
    }

    @Override
    public void checkActivityStatus(String buyToken, final ResultCallback<Boolean> callback) {
        // Only the envelope's success flag matters and data is ignored. Success always reports
        // true, and a refusal arrives as onFailure with the server's status and message, never as
        // onSuccess(false).
        ApiFactory.getInstance().getLiveApi().fetchUploadToken(buyToken, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String jsonResult) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(jsonResult);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }
                if (responseVo.isSuccess()) {
                    callback.onSuccess(true);
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer statusCode, String response) {
                callback.onFailure(statusCode, response);
            }
        });
    }

    @Override
    public void getShortLink(String longUrl, int tenantId, final ResultCallback<String> callback) {
        ApiFactory.getInstance().getLiveApi().uploadImageDefault(longUrl, tenantId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                String jsonResult = (String) response;
                handleShortLinkResponse(jsonResult);
            }

            @Override
            public void onFailure(Integer nResultCode, String failureResult) {
                callback.onFailure(nResultCode, failureResult);
            }

            public void handleShortLinkResponse(String jsonResult) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(jsonResult);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }
                if (responseVo.isSuccess()) {
                    // Data is not checked for emptiness here, so whatever JsonUtils.getString
                    // returns, including its null fallback, reaches onSuccess; callers must accept
                    // a null short link.
                    String shortLink = JsonUtils.getString(responseVo.getData(), "shortLink", (String) null);
                    callback.onSuccess(shortLink);
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }
        });
    }

    @Override
    public void downloadImage(final String url, final String fileDirPath, final ResultCallback<String> callback) {

        // Both names derive from the encoded URL, so the same URL always maps to the same cached
        // file. Writing to the _temp name and renaming afterwards means the target name appears
        // only after the copy loop has finished.
        final String targetFilePath = fileDirPath + File.separator + CipherHolder.Encoder.encode(url) + ".png";
        final String tempFilePath = fileDirPath + File.separator + CipherHolder.Encoder.encode(url) + "_temp.png";

        // On a cache hit the callback runs at once on the calling thread, while a download reports
        // later through the Rx chain.
        if (FileUtils3.isFileExists(targetFilePath)) {
            callback.onSuccess(targetFilePath);
            return;
        }

        // retry(3) resubscribes after an error up to three times, so one call makes at most four
        // requests, each rewriting the temp file from the start. Results are observed on
        // RxSchedulers.mainThread().
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter) throws Exception {

                Request request = new Request.Builder().url(url).get().build();
                // enqueue is asynchronous, so subscribe returns at once and the emitter is
                // completed or failed from OkHttp's callback thread; subscribeOn only decides the
                // thread on which the request is enqueued.
                RetrofitServiceFactory.createOkHttpClient(new okhttp3.Interceptor[]{null}).newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len;
                        FileOutputStream fos = null;
                        // A non-2xx response is turned into an IOException, so it takes the same
                        // error path as a failed write.
                        try {
                            is = response.body().byteStream();
                            if (!response.isSuccessful()) {
                                throw new IOException("http status " + response.code());
                            }
                            fos = new FileOutputStream(new File(tempFilePath));
                            // Copies the body in 2048-byte chunks; for example, a 5000-byte image
                            // takes reads of 2048, 2048 and 904 bytes before read returns -1.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            File tempFile = new File(tempFilePath);
                            if (tempFile.exists()) {
                                tempFile.renameTo(new File(targetFilePath));
                            }

                            // The isDisposed checks stop events from being pushed after the
                            // subscription has been disposed, since the OkHttp callback can still
                            // fire later.
                            if (!emitter.isDisposed()) {
                                emitter.onNext(true);
                                emitter.onComplete();
                            }

                        } catch (Exception e) {
                            if (!emitter.isDisposed()) {
                                // Code -2 marks a failure after a response arrived, and -1 below
                                // marks a failure of the call itself. Both reach the caller as -1
                                // through the error consumer.
                                emitter.onError(new RxException(-2, ""));
                            }
                        } finally {
                            // The streams are closed separately, so a failure closing one does not
                            // skip the other.
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {

                            }
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new RxException(-1, ""));
                        }
                    }
                });
            }
        })
                .retry(3)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                               // onNext carries nothing the caller needs; success is reported from
                               // the completion action instead.
                               @Override
                               public void accept(@NonNull Boolean aBoolean) throws Exception {

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                callback.onFailure(-1, "");
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                // This runs only after onComplete, that is, after the copy loop
                                // and the rename step.
                                callback.onSuccess(targetFilePath);
                            }
                        });

    }
}
