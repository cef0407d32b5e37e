/*
 * Turns program, content, tag and study-record requests into calls on the API object from
 * ApiFactory.getInstance().getFriendApi(), and turns each reply into a ResultCallback call. Most
 * asynchronous methods take the same path: the raw reply string goes through
 * VoConverter.parseBaseResponse, then the success flag, then a non-empty data check, then either a
 * JsonUtils conversion or a single-key lookup. Failures the API reports itself are passed on
 * unchanged. The two sign getters block and return a value instead, and the study-record methods
 * read and write StoreProvider's study record store. The singleton holds no per-instance state;
 * clearProgramCache keeps shared state in AppDataCache and updates it from several background
 * threads.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.content.vo.BelongProgrammeListDataVo;
import com.quavivik.ralnotor.business.content.vo.ContentBaseListVo;
import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramVo;
import com.quavivik.ralnotor.business.content.vo.LatestProgramVo;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignResVo;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignVo;
import com.quavivik.ralnotor.business.content.vo.ProgramListVo;
import com.quavivik.ralnotor.business.content.vo.ProgramSeriesExistVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeListVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeLiveContentVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeVo;
import com.quavivik.ralnotor.business.content.vo.QueryContentUnitListDataVo;
import com.quavivik.ralnotor.business.content.vo.SubjectVo;
import com.quavivik.ralnotor.business.introandinterestgudie.NotifyDataForUserTags;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.LikeTagVo;
import com.quavivik.ralnotor.model.business.LikeTagsVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.business.UserLikeTagsVo;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ProgramService on top of getFriendApi. Each asynchronous method parses the response
 * with parseBaseResponse and turns it into one callback. A non-success response passes on the
 * server status and message. Empty data gives -400, or -1 in a few methods. Data that does not
 * convert gives -3. An unparseable response gives -400, or -2 in one method.
 */
public class ProgrammeServiceImpl implements ProgramService {

    /**
     * Log tag used on the unparseable-response paths; it is the simple class name.
     */
    private static final String TAG = ProgrammeServiceImpl.class.getSimpleName();

    /**
     * Monitor used only for the first creation of INSTANCE. A zero-length array is just an object
     * to lock on.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * volatile means a thread that reads a non-null INSTANCE outside the lock also sees a fully
     * built object. The unlocked first check in getInstance depends on this.
     */
    private static volatile ProgrammeServiceImpl INSTANCE = null;

    /**
     * Double-checked locking. The outer test skips the lock once the instance exists. The inner
     * test stops two threads that both saw null from each building an instance. Every caller gets
     * the same object.
     */
    public static ProgrammeServiceImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                // Another thread may have created the instance while this one waited for the lock,
                // so the field is read again here.
                if (INSTANCE == null) {
                    INSTANCE = new ProgrammeServiceImpl();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ProgrammeServiceImpl() {
    }

    /**
     * Empty data is checked before the status here, so any response with empty data fails with -1,
     * even a non-success one. A non-success response that carries data passes on the server
     * status, data that parses to null gives -3, and an unparseable response gives -400.
     */
    @Override
    public void loadProgramList(String token, int courseId, long classId, int page, final ResultCallback<ProgramListVo> callback) {
        // The raw ErrorResultCallback hands the reply to onSuccess as Object, so it is cast below.
        // Course id, class id and page go to reorderContentTimed unchanged, with no range check
        // here.
        ApiFactory.getInstance().getFriendApi().reorderContentTimed(token, courseId, classId, page, new ErrorResultCallback() {

            @Override
            public void onSuccess(Object response) {
                // The cast assumes the API delivers the body as a String. Any other type throws
                // ClassCastException before a callback runs.
                handleResponse((String) response);
            }

            // Called only from onSuccess above. It keeps the whole decision chain in one place,
            // apart from the cast.
            public void handleResponse(String response) {
                // A null result is the only case that skips both the data check and the status
                // check below.
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    String data = result.getData();
                    // TextUtils.isEmpty treats null and "" alike, so a missing data field and an
                    // empty one both end here with -1.
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                    } else {
                        if (result.isSuccess()) {
                            // TypeToken captures the type through an anonymous subclass. For the
                            // non-generic ProgramListVo it names the same type as
                            // ProgramListVo.class, which the other methods pass directly.
                            Type type = new TypeToken<ProgramListVo>() {
                            }.getType();
                            ProgramListVo programListVo = JsonUtils.fromJson(data, type);
                            // Callers must pass a non-null callback. Only this branch tests for
                            // null; the empty-data, status and unparseable branches call it
                            // directly.
                            if (programListVo != null && callback != null) {
                                callback.onSuccess(programListVo);
                            } else if (callback != null) {
                                callback.onFailure(-3, "json convert error");
                            }

                        } else {
                            // Reached only when data is non-empty. The server's status and message
                            // go out unchanged, so the codes a caller sees here are whatever the
                            // server uses.
                            callback.onFailure(result.getStatus(), result.getMessage());
                        }
                    }
                } else {
                    // The log entry comes before the callback, so the unparseable case shows in
                    // logs even if the callback throws.
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                // The code and message come straight from the API, so these codes can differ from
                // the -1, -3 and -400 that this class assigns.
                callback.onFailure(code, message);
            }
        });
    }



    /**
     * Differences from most methods here: an unparseable body fails with -2, not -400, and the
     * converted info goes to onSuccess without a null check. Whatever fromJson returns, null
     * included, arrives as a success.
     */
    @Override
    public void loadProgramInfoByKey(String token, String key, final ResultCallback<ProgramInfoVo> callback) {
        ApiFactory.getInstance().getFriendApi().moveContentText(token, key, new ErrorResultCallback<String>() {
            // The typed ErrorResultCallback<String> delivers the reply as a String, so no cast is
            // needed.
            public void onSuccess(final String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    // The status is checked before the data. A refused response with empty data
                    // still reports the server status, not -1.
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-1, "data is empty");
                        } else {
                            Type type = new TypeToken<ProgramInfoVo>() {
                            }.getType();
                            ProgramInfoVo info = JsonUtils.fromJson(data, type);
                            // onSuccess can receive null here when data does not convert. Callers
                            // must be ready for a null ProgramInfoVo.
                            callback.onSuccess(info);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    // This is the only place that uses -2 for an unreadable body. Callers that
                    // compare codes across methods must allow for it.
                    callback.onFailure(-2, "result == null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                // API-side failures pass through with their original code and message.
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }
    /**
     * The count is the integer under the status key of data, or 0 when the key is missing.
     */
    @Override
    public void loadCategoryCount(String token, int categoryId, String accessKey, final ResultCallback<Integer> callback) {
        // The category id and access key go to reorderContentNamed with a raw callback, so
        // onSuccess casts the reply to String.
        ApiFactory.getInstance().getFriendApi().reorderContentNamed(token, categoryId, accessKey, new ErrorResultCallback() {
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            // Status first, then data: a refused response reports the server status, and only an
            // accepted response with empty data gives -1.
            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-1, "data is empty");
                        } else {
                            // Example: data {"status":12} gives 12, and data {} gives 0. A real
                            // zero count and a missing key look the same to the caller.
                            int count = JsonUtils.getInt(data, "status", 0);
                            callback.onSuccess(count);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    // An unreadable body gives -400 here, while empty data gives -1, so the two
                    // cases can be told apart by code.
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    /**
     * The count is the integer under the status key of data, or 0 when the key is missing.
     */
    @Override
    public void loadSubjectCount(String token, int categoryId, String accessKey, final ResultCallback<Integer> callback) {
        // Same handling as loadCategoryCount, but through saveContentText and with a typed String
        // callback, so there is no cast.
        ApiFactory.getInstance().getFriendApi().saveContentText(token, categoryId, accessKey, new ErrorResultCallback<String>() {
            public void onSuccess(String response) {

                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-1, "data is empty");
                        } else {
                            // Same example as the category count: {"status":5} gives 5, and a data
                            // object without the key gives 0.
                            int count = JsonUtils.getInt(data, "status", 0);
                            callback.onSuccess(count);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    // The unparseable case is logged and reported as -400. Empty data is reported
                    // as -1.
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Unlike the two count methods above, every result goes through the callback returned by
     * ObserverWrappers.adaptResultListener, not through the listener that was passed in.
     */
    @Override
    public void loadProgramCount(String token, int categoryId, String accessKey, final ResultCallback<Integer> listener) {
        // Wrapped once and captured by the anonymous callback, so every outcome path, API failures
        // included, reaches the same wrapped instance.
        final ResultCallback<Integer> programCount = ObserverWrappers.adaptResultListener(listener);
        ApiFactory.getInstance().getFriendApi().updateContentText(token, categoryId, accessKey, new ErrorResultCallback() {
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            programCount.onFailure(-1, "data is empty");
                        } else {
                            // The count again comes from the status key, with 0 as the default.
                            // Example: {"status":3} gives 3.
                            int count = JsonUtils.getInt(data, "status", 0);
                            programCount.onSuccess(count);
                        }
                    } else {
                        programCount.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    programCount.onFailure(-400, "data is null");
                }
            }

            // API failures also go through the wrapped callback, matching the other branches.
            public void onFailure(Integer code, String msg) {
                programCount.onFailure(code, msg);
            }
        });
    }



    /**
     * On success the programInfo passed in is returned as given. data is only checked for being
     * non-empty and is never parsed.
     */
    @Override
    public void refreshProgramInfo(String token, final ProgramInfoVo programInfo, ResultCallback<ProgramInfoVo> listener) {
        // programInfo is final because the anonymous callback returns it on success, after
        // deleteProgram has finished with it. The wrapped callback is the object the null checks
        // below test.
        final ResultCallback<ProgramInfoVo> callback = ObserverWrappers.adaptResultListener(listener);
        ApiFactory.getInstance().getFriendApi().deleteProgram(token, programInfo, new ErrorResultCallback<String>() {
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                // When the wrapped callback is null, a parsed response fires nothing. The else-if
                // keeps the -400 branch from calling a null callback as well.
                if (result != null && callback != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-1, "data is empty");
                        } else {
                            // The object returned is the caller's own programInfo instance.
                            // Nothing from data is copied into it.
                            callback.onSuccess(programInfo);
                        }
                    } else {
                        // A refused response reports the server's status and message even when
                        // data is present.
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else if (callback != null) {
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * On success the programInfo passed in is returned as given. data is only checked for being
     * non-empty and is never parsed.
     */
    @Override
    public void saveProgramInfo(String token, final ProgramInfoVo programInfo, ResultCallback<ProgramInfoVo> listener) {
        final ResultCallback<ProgramInfoVo> callback = ObserverWrappers.adaptResultListener(listener);
        // Same pattern as refreshProgramInfo, but through saveProgram and with a raw callback
        // whose Object reply is cast to String before handling.
        ApiFactory.getInstance().getFriendApi().saveProgram(token, programInfo, new ErrorResultCallback() {
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                // Combined test: a null wrapped callback and an unreadable body both skip the
                // success and status branches.
                if (result != null && callback != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-1, "data is empty");
                        } else {
                            // As with refreshProgramInfo, success hands back the instance that was
                            // sent. Fields the server may have filled in data do not reach the
                            // caller.
                            callback.onSuccess(programInfo);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else if (callback != null) {
                    // An unreadable body gives -400, and empty data on an accepted response gives
                    // -1.
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Reports true only when deleteStatus in data is exactly 1. Any other value, or a missing key,
     * gives false.
     */
    @Override
    public void checkUserRight(String token, String userId, ResultCallback<Boolean> listener) {
        // The user id goes to deleteContentKey. Every outcome goes to the wrapped deleteCallback,
        // never to the raw listener.
        final ResultCallback<Boolean> deleteCallback = ObserverWrappers.adaptResultListener(listener);
        ApiFactory.getInstance().getFriendApi().deleteContentKey(token, userId, new ErrorResultCallback() {
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                // A null wrapped callback makes this method silent for parsed and unparseable
                // responses alike.
                if (result != null && deleteCallback != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            deleteCallback.onFailure(-1, "data is empty");
                        } else {
                            // Example: {"deleteStatus":1} gives true. {"deleteStatus":2} and
                            // {"deleteStatus":0} give false, and data without the key reads as 0,
                            // which also gives false.
                            int deleteStatus = JsonUtils.getInt(data, "deleteStatus", 0);
                            if (deleteStatus == 1) {
                                // Both answers arrive through onSuccess. onFailure is kept for
                                // refused, empty or unreadable responses and for API errors.
                                deleteCallback.onSuccess(true);
                            } else {
                                deleteCallback.onSuccess(false);
                            }
                        }
                    } else {
                        deleteCallback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else if (deleteCallback != null) {
                    deleteCallback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                deleteCallback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * The listener parameter is used directly, without wrapping. The anonymous class can capture
     * it because it is never reassigned. Empty data fails with -400 here, not -1.
     */
    @Override
    public void reserveProgram(String token, String videoId, ResultCallback<Boolean> listener) {
        ApiFactory.getInstance().getFriendApi().fetchContentByName(token, videoId, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                // The early return keeps the status branches below from running on a null
                // response, so exactly one callback fires.
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        // Only the isSuccess key is read. {"isSuccess":true} gives true; anything
                        // else, a missing key included, gives false. A false still arrives through
                        // onSuccess, so callers must check the value as well as which callback
                        // ran.
                        Boolean isSuccess = JsonUtils.getBoolean(data, "isSuccess", false);
                        listener.onSuccess(isSuccess);
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Mirror of reserveProgram through saveContentKey, with a raw callback. The reply is read from
     * the same isSuccess key with the same false default.
     */
    @Override
    public void cancelReserve(String token, String videoId, ResultCallback<Boolean> listener) {
        ApiFactory.getInstance().getFriendApi().saveContentKey(token, videoId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            // Same order as reserveProgram: null check, then status, then data, then the single
            // key lookup.
            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        // Example: {"isSuccess":false} and {} both come back as onSuccess(false).
                        Boolean isSuccess = JsonUtils.getBoolean(data, "isSuccess", false);
                        listener.onSuccess(isSuccess);
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * The page number goes to saveContentNamedShort with the category and access key. No page
     * arithmetic happens on this side.
     */
    @Override
    public void loadSubjects(String token, int categoryId, String accessKey, int page, ResultCallback<List<SubjectVo>> listener) {
        ApiFactory.getInstance().getFriendApi().saveContentNamedShort(token, categoryId, accessKey, page, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        // VoConverter.parseSubjectList does the conversion, and its result goes to
                        // onSuccess without a null check. The caller decides what a missing list
                        // means.
                        List<SubjectVo> subjectVoList = VoConverter.parseSubjectList(data);
                        listener.onSuccess(subjectVoList);
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Six request values besides the token go to saveContentNamed in order: category, access key,
     * type, class id, page and sort.
     */
    @Override
    public void loadContentBaseList(String token, int categoryId, String accessKey, int type, long classId, int page, int sort, ResultCallback<ContentBaseListVo> listener) {
        ApiFactory.getInstance().getFriendApi().saveContentNamed(token, categoryId, accessKey, type, classId, page, sort, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        // Converted with VoConverter.parseContentBaseList instead of JsonUtils,
                        // and passed on unchecked, so this method never reports -3.
                        ContentBaseListVo contentBaseListVo = VoConverter.parseContentBaseList(data);
                        listener.onSuccess(contentBaseListVo);
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * One programme for a category and class comes from reorderContentByTime. ProgrammeVo.class
     * goes straight to fromJson, and a null result becomes -3.
     */
    @Override
    public void loadProgramme(String token, int categoryId, long classId, ResultCallback<ProgrammeVo> listener) {
        ApiFactory.getInstance().getFriendApi().reorderContentByTime(token, categoryId, classId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                // The early return on a null response keeps the rest of the method single-path.
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        ProgrammeVo programmeVo = JsonUtils.fromJson(data, ProgrammeVo.class);
                        if (programmeVo != null) {
                            listener.onSuccess(programmeVo);
                        } else {
                            listener.onFailure(-3, "json convert error");
                        }
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Same handling as loadProgramme, but the programme is chosen by orderIndex through the
     * three-argument fetchContentPage. loadGroupPrograms uses a five-argument method of the same
     * name.
     */
    @Override
    public void loadProgrammeByIndex(String token, int categoryId, int orderIndex, ResultCallback<ProgrammeVo> listener) {
        ApiFactory.getInstance().getFriendApi().fetchContentPage(token, categoryId, orderIndex, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        // A null from fromJson becomes -3, so onSuccess never receives a null
                        // ProgrammeVo here.
                        ProgrammeVo programmeVo = JsonUtils.fromJson(data, ProgrammeVo.class);
                        if (programmeVo != null) {
                            listener.onSuccess(programmeVo);
                        } else {
                            listener.onFailure(-3, "json convert error");
                        }
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * An unparseable response and empty data both fail with -400, and data that does not convert
     * gives -3.
     */
    @Override
    public void loadLegacyPrograms(String token, long userId, int categoryId, long classId, int page, int orderType, int orderIndex, ResultCallback<ProgramListVo> listener) {
        // The request values go to fetchContentLegacy unchanged. Page, orderType and orderIndex
        // are not range-checked here.
        ApiFactory.getInstance().getFriendApi().fetchContentLegacy(token, userId, categoryId, classId, page, orderType, orderIndex, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        if (responseVo.isSuccess()) {
                            // ProgramListVo.class is passed directly. loadProgramList reaches the
                            // same type through a TypeToken.
                            ProgramListVo programListVo = JsonUtils.fromJson(data, ProgramListVo.class);
                            if (programListVo != null) {
                                listener.onSuccess(programListVo);
                            } else {
                                listener.onFailure(-3, "json convert error");
                            }
                        }
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * An unparseable response and empty data both fail with -400, and data that does not convert
     * gives -3.
     */
    @Override
    public void searchPrograms(String token, int pageIndex, int pageSize, long userId, int queryType, int displayType, int languageId, ResultCallback<ProgramListVo> listener) {
        // pageIndex and pageSize go to saveContentWithTime with userId and the query, display and
        // language selectors. Paging is left to the server.
        ApiFactory.getInstance().getFriendApi().saveContentWithTime(token, pageIndex, pageSize, userId, queryType, displayType, languageId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        if (responseVo.isSuccess()) {
                            // A null conversion result gives -3, so onSuccess always receives a
                            // non-null ProgramListVo.
                            ProgramListVo programListVo = JsonUtils.fromJson(data, ProgramListVo.class);
                            if (programListVo != null) {
                                listener.onSuccess(programListVo);
                            } else {
                                listener.onFailure(-3, "json convert error");
                            }
                        }
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * The answer is the result key of data, or false when the key is missing.
     */
    @Override
    public void checkProgramOwner(String token, long programId, ResultCallback<Boolean> listener) {
        // Asks saveContentById about one program id. The reply is reduced to the single result
        // flag.
        ApiFactory.getInstance().getFriendApi().saveContentById(token, programId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        if (responseVo.isSuccess()) {
                            // Example: {"result":true} gives true. {"result":false} and {} both
                            // give false, so a missing key reads as no.
                            Boolean result = JsonUtils.getBoolean(data, "result", false);
                            listener.onSuccess(result);
                        }
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * The answer is the result key of data, or false when the key is missing.
     */
    @Override
    public void checkProgramStatus(String token, long programId, ResultCallback<Boolean> listener) {
        // Same shape as checkProgramOwner, but through moveContentById and reading the same result
        // key with a false default.
        ApiFactory.getInstance().getFriendApi().moveContentById(token, programId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        if (responseVo.isSuccess()) {
                            // As in checkProgramOwner, a refusal or empty data reaches onFailure,
                            // while a false answer reaches onSuccess.
                            Boolean result = JsonUtils.getBoolean(data, "result", false);
                            listener.onSuccess(result);
                        }
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void loadProgrammeList(String token, int categoryId, long classId, int page, int step, ResultCallback<ProgrammeListVo> listener) {
        // Page and step go with the category and class to updateContentTime. The whole page
        // converts to one ProgrammeListVo.
        ApiFactory.getInstance().getFriendApi().updateContentTime(token, categoryId, classId, page, step, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        listener.onFailure(-400, "data is empty");
                    } else {
                        // A body that does not convert gives -3 rather than an empty list, so
                        // callers can tell a conversion error from an empty page.
                        ProgrammeListVo programmeListVo = JsonUtils.fromJson(data, ProgrammeListVo.class);
                        if (programmeListVo != null) {
                            listener.onSuccess(programmeListVo);
                        } else {
                            listener.onFailure(-3, "json convert error");
                        }
                    }
                } else {
                    listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Fire-and-forget: no callback is passed, so the caller learns nothing about whether the
     * request succeeded.
     */
    @Override
    public void recordView(String token, int categoryId, long classId) {
        ApiFactory.getInstance().getFriendApi().reorderContentAt(token, categoryId, classId);
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void requestSessionSign(String token, String userId, final String sessionId, ResultCallback<OCSUserSignResVo> callback) {
        // Asynchronous route to the OCSUserSignResVo type that signUserSession returns
        // synchronously. No ocs_error event is sent here; failures only reach the callback.
        ApiFactory.getInstance().getFriendApi().fetchContentByKeys(token, userId, sessionId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            // A null conversion result becomes -3, so onSuccess always receives an
                            // object.
                            OCSUserSignResVo userSignVo = JsonUtils.fromJson(data, OCSUserSignResVo.class);
                            if (userSignVo != null) {
                                callback.onSuccess(userSignVo);
                            } else {
                                callback.onFailure(-3, "json convert error");
                            }
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * buildContentKey returns the reply string directly instead of through a callback, so the
     * result is complete when this method returns.
     */
    @Override
    public OCSUserSignResVo signUserSession(String token, String userId, final String sessionId) {
        String data = ApiFactory.getInstance().getFriendApi().buildContentKey(token, userId, sessionId);
        BaseResponseVo result = VoConverter.parseBaseResponse(data);
        // Three outcomes: null when the body does not parse; the object converted from data on
        // success; or a new object whose only set value is the server status when the response is
        // refused. Callers can tell an unreadable body from a refusal by null versus status.
        OCSUserSignResVo res = null;
        if (result != null) {
            if (result.isSuccess()) {
                // data is not checked for emptiness first. Whatever fromJson gives for it, null
                // included, is returned.
                res = JsonUtils.fromJson(result.getData(), OCSUserSignResVo.class);
            } else {
                // A refused response is reported as an ocs_error event carrying the logged-in user
                // id, the source android and the server status as errorid. The status-only result
                // is built after that.
                BIReportBuilder.create()
                        .initEvent(AppEnvironment.getInstance().getApplication(), "ocs_error")
                        .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                        .addParam("source", "android")
                        .addParam("videoid", userId)
                        .addParam("errorid", String.valueOf(result.getStatus()))
                        .sendEvent();
                // Built fresh so the caller still gets the status. Its other fields keep their
                // defaults.
                res = new OCSUserSignResVo();
                res.setStatus(result.getStatus());
            }
        }
        return res;
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void requestUserSign(String token, long userId, long ocsCourseId, int translateSource, long programmeId, ResultCallback<OCSUserSignVo> callback) {
        // Asynchronous fetch of an OCSUserSignVo keyed by user, OCS course, translate source and
        // programme. getUserSign builds the same type synchronously through buildContentId.
        ApiFactory.getInstance().getFriendApi().moveContent(token, userId, ocsCourseId, translateSource, programmeId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            // A null conversion result becomes -3, so onSuccess always receives an
                            // object.
                            OCSUserSignVo userSign = JsonUtils.fromJson(data, OCSUserSignVo.class);
                            if (userSign != null) {
                                callback.onSuccess(userSign);
                            } else {
                                callback.onFailure(-3, "json convert error");
                            }
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Synchronous, like signUserSession, with the same three outcomes: null for an unreadable
     * body, the converted object on success, or a status-only object after an ocs_error event.
     */
    @Override
    public OCSUserSignVo getUserSign(String token, long videoId, long ocsCourseId, int translateSource, long programmeId) {
        String data = ApiFactory.getInstance().getFriendApi().buildContentId(token, videoId, ocsCourseId, translateSource, programmeId);
        BaseResponseVo result = VoConverter.parseBaseResponse(data);
        OCSUserSignVo res = null;
        if (result != null) {
            if (result.isSuccess()) {
                // data goes to fromJson without an emptiness check, so an accepted response with
                // empty data can still return null.
                res = JsonUtils.fromJson(result.getData(), OCSUserSignVo.class);
            } else {
                // The event carries the logged-in user id, the videoId argument and the server
                // status before the status-only object is built.
                BIReportBuilder.create()
                        .initEvent(AppEnvironment.getInstance().getApplication(), "ocs_error")
                        .addParam("userid", AccountLoginManager.getInstance().getUserId())
                        .addParam("source", "android")
                        .addParam("videoid", videoId)
                        .addParam("errorid", String.valueOf(result.getStatus()))
                        .sendEvent();
                res = new OCSUserSignVo();
                res.setStatus(result.getStatus());
            }
        }

        return res;
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void loadBelongPrograms(String token, String userId, int unitId, int unitType, final ResultCallback<BelongProgrammeListDataVo> callback) {
        // The unit id and unit type go to moveContentNamed, and data converts to
        // BelongProgrammeListDataVo. A null conversion result gives -3.
        ApiFactory.getInstance().getFriendApi().moveContentNamed(token, userId, unitId, unitType, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            BelongProgrammeListDataVo programList = JsonUtils.fromJson(data, BelongProgrammeListDataVo.class);
                            if (programList != null) {
                                callback.onSuccess(programList);
                            } else {
                                callback.onFailure(-3, "json convert error");
                            }
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * programId and order are final because the anonymous callback reads order after the reply
     * arrives, to number the contents.
     */
    @Override
    public void loadContentStructs(String token, final long programId, final int order, final ResultCallback<ContentListStrutsVo> listener) {
        ApiFactory.getInstance().getFriendApi().deleteContentAt(token, programId,
                order, new ErrorResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                        if (responseVo == null) {
                            Logger.error(TAG, "result == null");
                            listener.onFailure(-400, "data is null");
                            return;
                        }
                        if (responseVo.isSuccess()) {
                            String data = responseVo.getData();
                            if (TextUtils.isEmpty(data)) {
                                listener.onFailure(-400, "data is empty");
                            } else {
                                // The null check comes before the unit list is read, so a body
                                // that does not convert gives -3 instead of an exception.
                                ContentListStrutsVo contentStruct = JsonUtils.fromJson(data, ContentListStrutsVo.class);
                                if (contentStruct != null) {
                                    // fillContentIndex needs a non-null unit list in which every
                                    // unit has a content id list. It walks both without null
                                    // checks.
                                    List<ContentUnitListVo> unitList = contentStruct.getUnitList();
                                    // The same order value that went out with the request decides
                                    // the numbering direction, so a list fetched with order 0 is
                                    // numbered from the end.
                                    unitList = fillContentIndex(unitList, order);
                                    contentStruct.setUnitList(unitList);
                                    listener.onSuccess(contentStruct);
                                } else {
                                    listener.onFailure(-3, "json convert error");
                                }
                            }
                        } else {
                            listener.onFailure(responseVo.getStatus(), responseVo.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        listener.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void queryContentUnits(String token, final List<ContentUnitListVo> unitVoList, int categoryId, long classId, ResultCallback<QueryContentUnitListDataVo> listener) {
        // The caller's unit list goes to publishContents with the category and class as is. The
        // reply is a separate QueryContentUnitListDataVo, and unitVoList itself is not touched
        // here.
        ApiFactory.getInstance().getFriendApi().publishContents(token, unitVoList, categoryId, classId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            listener.onFailure(-400, "data is empty");
                        } else {
                            // A null conversion result gives -3, so onSuccess always receives a
                            // non-null object.
                            QueryContentUnitListDataVo content = JsonUtils.fromJson(data, QueryContentUnitListDataVo.class);
                            if (content != null) {
                                listener.onSuccess(content);
                            } else {
                                listener.onFailure(-3, "json convert error");
                            }
                        }
                    } else {
                        listener.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void loadLiveContent(String token, int categoryId, long classId, final ResultCallback<ProgrammeLiveContentVo> listener) {
        // Live content for a category and class is converted from data. A null conversion result
        // gives -3.
        ApiFactory.getInstance().getFriendApi().fetchContentByTime(token, categoryId, classId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            listener.onFailure(-400, "data is empty");
                        } else {
                            ProgrammeLiveContentVo liveContentVo = JsonUtils.fromJson(data, ProgrammeLiveContentVo.class);
                            if (liveContentVo != null) {
                                listener.onSuccess(liveContentVo);
                            } else {
                                listener.onFailure(-3, "json convert error");
                            }
                        }
                    } else {
                        listener.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void checkProgramEnabled(String token, int programId, final ResultCallback<Boolean> listener) {
        // Unlike the single-key lookups elsewhere, data is converted whole to ProgramSeriesExistVo
        // and its isResult value is reported. A body that does not convert fails with -3 instead
        // of turning into false.
        ApiFactory.getInstance().getFriendApi().reorderContentDefault(token, programId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            listener.onFailure(-400, "data is empty");
                        } else {
                            ProgramSeriesExistVo programSeriesExistVo = JsonUtils.fromJson(data, ProgramSeriesExistVo.class);
                            if (programSeriesExistVo == null) {
                                listener.onFailure(-3, "json convert error");
                            } else {
                                // Only the isResult value reaches the caller; the rest of the
                                // converted object is discarded.
                                listener.onSuccess(programSeriesExistVo.isResult());
                            }
                        }
                    } else {
                        listener.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }


    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void loadGroupProgram(String token, int categoryId, int programType, int programId, ResultCallback<GroupProgramVo> listener) {
        // Typed String callback, so the reply needs no cast. The category, program type and
        // program id select one GroupProgramVo.
        ApiFactory.getInstance().getFriendApi().saveContent(token, categoryId, programType, programId, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            listener.onFailure(-400, "data is empty");
                        } else {
                            // A null conversion result gives -3, so onSuccess always receives a
                            // non-null GroupProgramVo.
                            GroupProgramVo groupProgramVo = JsonUtils.fromJson(data, GroupProgramVo.class);
                            if (groupProgramVo != null) {
                                listener.onSuccess(groupProgramVo);
                            } else {
                                listener.onFailure(-3, "json convert error");
                            }
                        }
                    } else {
                        listener.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void loadLatestProgram(String token, int programId, long unitId, ResultCallback<LatestProgramVo> listener) {
        // The program id and unit id go to saveContentAt. The reply converts to LatestProgramVo,
        // and a null result gives -3.
        ApiFactory.getInstance().getFriendApi().saveContentAt(token, programId, unitId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            listener.onFailure(-400, "data is empty");
                        } else {
                            LatestProgramVo latestProgramVo = JsonUtils.fromJson(data, LatestProgramVo.class);
                            if (latestProgramVo != null) {
                                listener.onSuccess(latestProgramVo);
                            } else {
                                listener.onFailure(-3, "json convert error");
                            }
                        }
                    } else {
                        listener.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void loadGroupPrograms(String token, int groupId, int type, int page, int step, ResultCallback<GroupProgramListVo> listener) {
        // Five-argument fetchContentPage with group id, type, page and step. The page converts to
        // GroupProgramListVo.
        ApiFactory.getInstance().getFriendApi().fetchContentPage(token, groupId, type, page, step, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            listener.onFailure(-400, "data is empty");
                        } else {
                            GroupProgramListVo groupProgramListVo = JsonUtils.fromJson(data, GroupProgramListVo.class);
                            if (groupProgramListVo != null) {
                                listener.onSuccess(groupProgramListVo);
                            } else {
                                listener.onFailure(-3, "json convert error");
                            }
                        }
                    } else {
                        listener.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void loadProgrammeItem(String token, long programId, ResultCallback<ProgrammeItem2Vo> listener) {
        // One program id goes to fetchContentById, and data converts to ProgrammeItem2Vo, with -3
        // for a null result.
        ApiFactory.getInstance().getFriendApi().fetchContentById(token, programId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            listener.onFailure(-400, "data is empty");
                        } else {
                            ProgrammeItem2Vo programItemVo = JsonUtils.fromJson(data, ProgrammeItem2Vo.class);
                            if (programItemVo != null) {
                                listener.onSuccess(programItemVo);
                            } else {
                                listener.onFailure(-3, "json convert error");
                            }
                        }
                    } else {
                        // One server status is handled differently: its failure message is
                        // replaced by the data string, which is then logged under its own tag
                        // after the callback has run. Every other refused status passes the server
                        // message as usual.
                        if (result.getStatus() == -3150039) {
                            // The data string serves as the message here, so it can be empty or
                            // null when the server sends none.
                            listener.onFailure(result.getStatus(), result.getData());
                            Logger.error("EC_PROGRAMME_OLD_VERSION_COMPAT", "compat data: " + result.getData());
                        } else {
                            listener.onFailure(result.getStatus(), result.getMessage());
                        }
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * The new name and an extra string for one program go to moveContentKey. The answer is the
     * result key of data, false when missing.
     */
    @Override
    public void updateProgramName(String token, long programId, String name, String extra, ResultCallback<Boolean> listener) {
        ApiFactory.getInstance().getFriendApi().moveContentKey(token, programId, name, extra, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            listener.onFailure(-400, "data is empty");
                        } else {
                            // Example: {"result":true} gives true, and {} gives false. Both arrive
                            // through onSuccess.
                            boolean isSuccess = JsonUtils.getBoolean(data, "result", false);
                            listener.onSuccess(isSuccess);
                        }
                    } else {
                        listener.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    listener.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                listener.onFailure(errorCode, errorMessage);
            }
        });
    }


    /**
     * Gives every content of every unit a running index starting at 1 across the whole list,
     * stores it with setContentIndex, and returns the same list, now changed. Example with unit A
     * holding two contents and unit B three: order 0 gives B [3,2,1] and A [5,4]; any other order
     * gives A [1,2] and B [3,4,5].
     */
    private List<ContentUnitListVo> fillContentIndex(List<ContentUnitListVo> unitList, int order) {
        // Order 0 numbers from the end of the list; every other value, negative ones included,
        // numbers from the start. An empty list leaves nothing to number in either branch.
        if (order == 0) {
            int contentIndex = 1;
            // Walking the units from last to first makes the numbers grow toward the front. In the
            // example, B is numbered before A.
            for (int j = unitList.size() - 1; j >= 0; j--) {
                List<Integer> indexList = new ArrayList<Integer>();
                ContentUnitListVo contentUnitListVo = unitList.get(j);
                // Only the size of getContentIdList matters; the ids themselves are never read.
                for (int i = contentUnitListVo.getContentIdList().size() - 1; i >= 0; i--) {
                    indexList.add(contentIndex);
                    contentIndex++;

                }

                // Reversing puts the highest number first within each unit. Read top to bottom,
                // the whole list then counts down one by one to 1: A [5,4], then B [3,2,1].
                Collections.reverse(indexList);

                contentUnitListVo.setContentIndex(indexList);
            }

        } else {
            // The counter is not reset between units, so numbers keep running across unit
            // boundaries.
            int contentIndex = 1;
            for (ContentUnitListVo contentUnitListVo : unitList) {
                List<Integer> indexList = new ArrayList<Integer>();
                for (int i = 0; i < contentUnitListVo.getContentIdList().size(); i++) {
                    indexList.add(contentIndex);
                    contentIndex++;
                }
                // In this branch each unit's list is already in ascending order, so no reversal is
                // needed.
                contentUnitListVo.setContentIndex(indexList);
            }
        }

        return unitList;
    }

    @Override
    public void loadLikeTags(ResultCallback<List<LikeTagVo>> callback) {
        // listContents gets no token and no other argument. Only the callback is passed.
        ApiFactory.getInstance().getFriendApi().listContents(new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(response);
                if (responseVo == null) {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                    return;
                }
                if (responseVo.isSuccess()) {
                    String data = responseVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-400, "data is empty");
                    } else {
                        LikeTagsVo likeTagsVo = JsonUtils.fromJson(data, LikeTagsVo.class);
                        if (likeTagsVo != null) {
                            // Only the tags list inside LikeTagsVo is handed on, unchecked. An
                            // object without tags arrives as whatever getTags returns, null
                            // included.
                            callback.onSuccess(likeTagsVo.getTags());
                        } else {
                            callback.onFailure(-3, "json convert fail");
                        }
                    }
                } else {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Success depends on the status alone. data is never read, so an accepted response always
     * gives true and false is never reported; refusals come through onFailure.
     */
    @Override
    public void checkProgramIds(String token, int templateId, List<Integer> selectedIdlist, ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getFriendApi().deleteContents(token, templateId, selectedIdlist, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {

                        callback.onSuccess(true);

                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void loadUserLikeTags(String answerKeySelectedForLikeTags, ResultCallback<UserLikeTagsVo> callback) {
        // The single string argument is the whole request; saveContentDefault gets no token. A
        // converted UserLikeTagsVo is passed on even when its tag list is empty, and
        // clearProgramCache decides what that means.
        ApiFactory.getInstance().getFriendApi().saveContentDefault(answerKeySelectedForLikeTags, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            UserLikeTagsVo userLikeTagsVo = JsonUtils.fromJson(data, UserLikeTagsVo.class);
                            if (userLikeTagsVo != null) {
                                callback.onSuccess(userLikeTagsVo);
                            } else {
                                callback.onFailure(-3, "json convert fail");
                            }
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Works out the user's like tags and announces them. Cached selected tags are used if present;
     * otherwise they are loaded with loadUserLikeTags. The listener stores the result in
     * AppDataCache, may resubmit locally held tags or fetch the A/B flag on new threads, and ends
     * by refreshing the flag and notifying the user tag subject's observers.
     */
    @Override
    public void clearProgramCache(final String answerKeySelectedForLikeTags) {
        // Built first and used in one of two ways below: called directly on this thread with
        // cached tags, or handed to loadUserLikeTags for an asynchronous load.
        final ResultCallback<UserLikeTagsVo> listener = new ResultCallback<UserLikeTagsVo>() {
            @Override
            public void onSuccess(UserLikeTagsVo userLikeTagsVo) {
                // Non-empty tags are stored as selected and announced with hasTags true. The
                // separate userLikeTags entry is then cleared, so a later call will not take the
                // resubmit branch below.
                if (userLikeTagsVo != null && userLikeTagsVo.getTags() != null && !userLikeTagsVo.getTags().isEmpty()) {
                    AppDataCache.getInstance().setSelectedLikeTags(userLikeTagsVo);

                    NotifyDataForUserTags notifyDataForUserTags = new NotifyDataForUserTags();
                    notifyDataForUserTags.setHasTags(true);
                    notifyDataForUserTags.setUserLikeTagsVo(userLikeTagsVo);
                    ServiceLocator.getInstance().getWalletRepository().notifyTags(notifyDataForUserTags);

                    AppDataCache.getInstance().setUserLikeTags(null);
                } else {
                    // Null or empty tags are still stored as selected. When the object is non-null
                    // but empty, later calls reuse it from the cache instead of asking the server
                    // again.
                    AppDataCache.getInstance().setSelectedLikeTags(userLikeTagsVo);
                    // The locally held tags are read once into a final local. The background
                    // thread works on this reference even if the cache entry changes in the
                    // meantime.
                    final UserLikeTagsVo tmpLikeTags = AppDataCache.getInstance().getUserLikeTags();
                    if (tmpLikeTags != null) {
                        List<LikeTagVo> likeTags = tmpLikeTags.getTags();
                        final List<Integer> saveTags = new ArrayList<>();
                        // getTags must be non-null here. Example: cached tags with ids 3 and 8
                        // give saveTags [3, 8], in the same order as the cached list.
                        for (int i = 0; i < likeTags.size(); i++) {
                            LikeTagVo tagVo = likeTags.get(i);
                            saveTags.add(Integer.valueOf(tagVo.getTagId()));
                        }

                        // The submit runs on a new thread, so this listener returns at once, even
                        // when it is running on the caller's thread.
                        ExecutorManager.getInstance().executeOnNewThread(new Runnable() {
                            @Override
                            public void run() {
                                // The like type of the local tags and the collected ids go to the
                                // cache repository's checkProgramIds. Any success counts; the
                                // Boolean it delivers is not looked at.
                                ServiceLocator.getInstance().getCacheRepository().checkProgramIds(answerKeySelectedForLikeTags, tmpLikeTags.getLikeType(),
                                        saveTags, new ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean o) {
                                                handleResult(o);
                                            }

                                            public void handleResult(Boolean o) {
                                                // Only after a successful submit do the local tags
                                                // become the selected ones and the pending entry get
                                                // cleared. Observers are then told twice: through
                                                // notifyTags with hasTags true, and through the user
                                                // tag subject.
                                                AppDataCache.getInstance().setSelectedLikeTags(tmpLikeTags);
                                                AppDataCache.getInstance().setUserLikeTags(null);

                                                NotifyDataForUserTags notifyDataForUserTags = new NotifyDataForUserTags();
                                                notifyDataForUserTags.setHasTags(true);
                                                notifyDataForUserTags.setUserLikeTagsVo(tmpLikeTags);
                                                ServiceLocator.getInstance().getWalletRepository().notifyTags(notifyDataForUserTags);

                                                ServiceLocator.getInstance().getWalletRepository().getUserTagsSubject().notifyObservers();
                                            }

                                            // A failed submit leaves both cache entries as they
                                            // were and sends no notice, so the next call finds the
                                            // same local tags and tries the submit again.
                                            @Override
                                            public void onFailure(Integer errorCode, String errorMesssage) {

                                            }
                                        });
                            }
                        });

                    } else {
                        // With no tags from the server and none held locally, the user is
                        // announced as having none, together with the A/B flag that
                        // queryGrayDegree returns.
                        ExecutorManager.getInstance().executeOnNewThread(new Runnable() {
                            @Override
                            public void run() {
                                /**
                                 * 获取灰度情况
                                 */
                                ResultCallback<Boolean> greyStatus = new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean o) {
                                        handleGreyStatus(o);
                                    }

                                    public void handleGreyStatus(Boolean o) {
                                        Logger.info("", "猜你喜欢灰度情况userid[%s],【%s】", AccountLoginManager.getInstance().getUserId(), o);
                                        // o.booleanValue() needs a non-null Boolean from
                                        // queryGrayDegree. The flag is stored per user id, and
                                        // isAbTestEnabled reads it back for the notice below.
                                        AppDataCache.getInstance().setAbTestFlag(AccountLoginManager.getInstance().getUserId(), o.booleanValue());

                                        NotifyDataForUserTags notifyDataForUserTags = new NotifyDataForUserTags();
                                        notifyDataForUserTags.setHasTags(false);
                                        notifyDataForUserTags.setUserLikeTagsVo(null);
                                        notifyDataForUserTags.setHasABTest(AppDataCache.getInstance().isAbTestEnabled(AccountLoginManager.getInstance().getUserId()));
                                        ServiceLocator.getInstance().getWalletRepository().notifyTags(notifyDataForUserTags);
                                    }

                                    @Override
                                    public void onFailure(Integer errorCode, String errorMesssage) {
                                        // A failed query stores no flag, but the notice still goes
                                        // out with hasABTest false, so listeners get an answer in
                                        // this branch either way.
                                        Logger.warn("", "猜你喜欢灰度情况fail[%d],【%s】", errorCode, errorMesssage);

                                        NotifyDataForUserTags notifyDataForUserTags = new NotifyDataForUserTags();
                                        notifyDataForUserTags.setHasTags(false);
                                        notifyDataForUserTags.setUserLikeTagsVo(null);
                                        notifyDataForUserTags.setHasABTest(false);
                                        ServiceLocator.getInstance().getWalletRepository().notifyTags(notifyDataForUserTags);
                                    }
                                };

                                // The user id is read when the thread runs, not when
                                // clearProgramCache was called.
                                ServiceLocator.getInstance().getCourseListRepository().queryGrayDegree("", 1001, AccountLoginManager.getInstance().getUserId(), greyStatus);
                            }
                        });
                    }
                }

                // Runs after either branch above, for every tag result that reaches onSuccess.
                // With no sync pending, the A/B flag is refreshed on a new thread before the user
                // tag subject is notified; otherwise the observers are notified at once on this
                // thread.
                if (!AppDataCache.getInstance().isPendingSync()) {
                    ExecutorManager.getInstance().executeOnNewThread(new Runnable() {
                        @Override
                        public void run() {
                            // This local listener shadows the outer one. It touches only the A/B
                            // flag and the observers and never sends a tag notice.
                            ResultCallback<Boolean> listener = new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean o) {
                                    Logger.info("", "猜你喜欢灰度情况userid[%s],【%s】", AccountLoginManager.getInstance().getUserId(), o);
                                    // As in the branch above, the Boolean must be non-null for
                                    // booleanValue(), and the flag is stored under the current
                                    // user id.
                                    AppDataCache.getInstance().setAbTestFlag(AccountLoginManager.getInstance().getUserId(), o.booleanValue());
                                    ServiceLocator.getInstance().getWalletRepository().getUserTagsSubject().notifyObservers();

                                }

                                public void onFailure(Integer errorCode, String errorMesssage) {
                                    Logger.warn("", "猜你喜欢灰度情况fail[%d],【%s】", errorCode, errorMesssage);
                                    // A failed query records false for the user, so
                                    // isAbTestEnabled gives false afterwards instead of any
                                    // earlier value.
                                    AppDataCache.getInstance().setAbTestFlag(AccountLoginManager.getInstance().getUserId(), false);
                                    ServiceLocator.getInstance().getWalletRepository().getUserTagsSubject().notifyObservers();
                                }
                            };

                            ServiceLocator.getInstance().getCourseListRepository().queryGrayDegree("", 1001, AccountLoginManager.getInstance().getUserId(), listener);
                        }
                    });
                } else {
                    ServiceLocator.getInstance().getWalletRepository().getUserTagsSubject().notifyObservers();
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMesssage) {
                // A failed tag load leaves AppDataCache unchanged and announces no tags and no A/B
                // test. The flag refresh at the end of onSuccess does not run on this path.
                Logger.error("", "登录成功后获得我的标签失败");
                NotifyDataForUserTags notifyDataForUserTags = new NotifyDataForUserTags();
                notifyDataForUserTags.setHasTags(false);
                notifyDataForUserTags.setUserLikeTagsVo(null);
                notifyDataForUserTags.setHasABTest(false);
                ServiceLocator.getInstance().getWalletRepository().notifyTags(notifyDataForUserTags);
            }
        };

        // A cached selection, even one with an empty tag list, skips the server call and runs the
        // listener synchronously on the calling thread.
        final UserLikeTagsVo selectedLikeTags = AppDataCache.getInstance().getSelectedLikeTags();
        if (selectedLikeTags != null) {
            listener.onSuccess(selectedLikeTags);
        } else {
            loadUserLikeTags(answerKeySelectedForLikeTags, listener);
        }
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void loadRecommendList(String token, int limit, int programId, int tagId, ResultCallback<StudyRecordPage> callback) {
        // The limit, program id and tag id go to updateContent. The reply converts to
        // StudyRecordPage, with -3 when the result is null.
        ApiFactory.getInstance().getFriendApi().updateContent(token, limit, programId,
                tagId, new ErrorResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        BaseResponseVo result = VoConverter.parseBaseResponse(response);
                        if (result != null) {
                            if (result.isSuccess()) {
                                String data = result.getData();
                                if (TextUtils.isEmpty(data)) {
                                    callback.onFailure(-400, "data is empty");
                                } else {
                                    StudyRecordPage page = JsonUtils.fromJson(data, StudyRecordPage.class);
                                    if (page != null) {
                                        callback.onSuccess(page);
                                    } else {
                                        callback.onFailure(-3, "json convert fail");
                                    }
                                }
                            } else {
                                callback.onFailure(result.getStatus(), result.getMessage());
                            }
                        } else {
                            Logger.error(TAG, "result == null");
                            callback.onFailure(-400, "data is null");
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void loadStudyRecord(String token, int programId, ResultCallback<StudyRecordVo> callback) {
        // Fetches the server's StudyRecordVo for one program. Nothing is written to the local
        // study record store here; saveRecord and isStudyRecordValid do that.
        ApiFactory.getInstance().getFriendApi().updateContentDefault(token, programId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            StudyRecordVo recordVo = JsonUtils.fromJson(data, StudyRecordVo.class);
                            if (recordVo != null) {
                                callback.onSuccess(recordVo);
                            } else {
                                callback.onFailure(-3, "json convert fail");
                            }
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Local only: the latest record comes from StoreProvider's study record store, with no network
     * call.
     */
    @Override
    public StudyRecordVo getCurrentStudyRecord() {
        return StoreProvider.getStudyRecordStore().getLatestRecord();
    }

    /**
     * Writes through to the local store. Callers that need the store's answer use
     * isStudyRecordValid, which returns it.
     */
    @Override
    public void saveRecord(StudyRecordVo studyRecordVo) {
        StoreProvider.getStudyRecordStore().saveRecord(studyRecordVo);
    }

    /**
     * The answer is the result key of data, false when missing. A false answer arrives through
     * onSuccess; only a refused, empty or unreadable response reaches onFailure.
     */
    @Override
    public void updateCategory(String token, int programId, ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getFriendApi().deleteContentDefault(token, programId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            Boolean isUpdated = JsonUtils.getBoolean(data, "result", false);
                            callback.onSuccess(isUpdated);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void batchUpdatePrograms(String token, List<ContentStudyRecord> recordList, ResultCallback<Boolean> callback) {
        // The whole record list goes in one fetchContentByList request. The answer is a single
        // result flag for the batch, not one per record.
        ApiFactory.getInstance().getFriendApi().fetchContentByList(token, recordList, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            Boolean isUpdated = JsonUtils.getBoolean(data, "result", false);
                            callback.onSuccess(isUpdated);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Every record held by the local store, read without a network call.
     */
    @Override
    public List<StudyRecordVo> getStudyRecords() {

        return StoreProvider.getStudyRecordStore().getStudyRecords();
    }

    /**
     * Returns the store's isEmpty answer as is: true exactly when the local study record store
     * reports empty.
     */
    @Override
    public boolean isReady() {

        return StoreProvider.getStudyRecordStore().isEmpty();
    }

    /**
     * Saves the record into the local store and returns the store's saveRecord answer. A record
     * with a positive parent id first removes the stored entry under that id: for parent id 42,
     * the entry keyed 42 is removed before the new record is saved.
     */
    @Override
    public boolean isStudyRecordValid(StudyRecordVo studyRecordVo) {
        if (studyRecordVo.getParentId() > 0) {
            StoreProvider.getStudyRecordStore().removeRecord(studyRecordVo.getParentId());
        } else {
            StoreProvider.getStudyRecordStore().hasRecord(studyRecordVo.getContentId());
        }

        return StoreProvider.getStudyRecordStore().saveRecord(studyRecordVo);
    }

    /**
     * Empty data and an unparseable response give -400, and data that does not convert gives -3.
     */
    @Override
    public void loadContentUnits(String token, int programId, int unitId, long startTime, int limit, ResultCallback<FeedPage> callback) {
        // startTime and limit go to saveContentShort with the program and unit ids. The reply
        // converts to FeedPage, with -3 when the result is null.
        ApiFactory.getInstance().getFriendApi().saveContentShort(token, programId, unitId, startTime, limit, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            FeedPage feedPage = JsonUtils.fromJson(data, FeedPage.class);
                            if (feedPage != null) {
                                callback.onSuccess(feedPage);
                            } else {
                                callback.onFailure(-3, "json convert error");
                            }
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Unlike the other flag setters, this reads the hasUpdate key rather than result:
     * {"hasUpdate":true} gives true, and a missing key gives false.
     */
    @Override
    public void updateProgramFlag(String token, int programId, int ios2, ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getFriendApi().reorderContent(token, programId, ios2, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            Boolean isUpdated = JsonUtils.getBoolean(data, "hasUpdate", false);
                            callback.onSuccess(isUpdated);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Same request shape as updateProgramFlag but through fetchContent with a typed String
     * callback. The answer is the result key, false when missing.
     */
    @Override
    public void setProgramFlag(String token, int programId, int ios2, ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getFriendApi().fetchContent(token, programId, ios2, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            Boolean isSuccess = JsonUtils.getBoolean(data, "result", false);
                            callback.onSuccess(isSuccess);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * hasLiked goes to deleteContent as an int with the program id. The answer is the result key,
     * and false still arrives through onSuccess.
     */
    @Override
    public void setProgrammeLiked(String token, int hasLiked, long programId, ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getFriendApi().deleteContent(token, hasLiked, programId, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            Boolean isSuccess = JsonUtils.getBoolean(data, "result", false);
                            callback.onSuccess(isSuccess);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * The converted ProtectionConfigVo goes to onSuccess without a null check, so this method
     * never produces -3; a body that converts to null arrives as a null success.
     */
    @Override
    public void loadProtectionConfig(String token, int categoryId, long classId, ResultCallback<ProtectionConfigVo> callback) {
        ApiFactory.getInstance().getFriendApi().updateContentAt(token, categoryId, classId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            ProtectionConfigVo configVo = JsonUtils.fromJson(data, ProtectionConfigVo.class);
                            callback.onSuccess(configVo);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void searchContentByTags(String token, int page, int userId, int tagId, int step, List<String> likeTag, ResultCallback<TypedProgramList> callback) {
        // The like tag strings go in the request with page, user, tag and step. The
        // TypedProgramList result is passed on without a null check, so -3 never occurs here.
        ApiFactory.getInstance().getFriendApi().reorderContents(
                token, page, userId, tagId, step, likeTag, new ErrorResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        BaseResponseVo result = VoConverter.parseBaseResponse(response);
                        if (result != null) {
                            if (result.isSuccess()) {
                                String data = result.getData();
                                if (TextUtils.isEmpty(data)) {
                                    callback.onFailure(-400, "data is empty");
                                } else {
                                    TypedProgramList typedProgramList = JsonUtils.fromJson(data, TypedProgramList.class);
                                    callback.onSuccess(typedProgramList);
                                }
                            } else {
                                callback.onFailure(result.getStatus(), result.getMessage());
                            }
                        } else {
                            Logger.error(TAG, "result == null");
                            callback.onFailure(-400, "data is null");
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void loadPreview(String token, long programId, String aesKey, int unitId, ResultCallback<FeedConfig> callback) {
        // aesKey is passed to updateContentNamed unchanged; nothing in this method uses it. The
        // FeedConfig result goes to onSuccess without a null check.
        ApiFactory.getInstance().getFriendApi().updateContentNamed(token, programId, aesKey, unitId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            FeedConfig feedConfig = JsonUtils.fromJson(data, FeedConfig.class);
                            callback.onSuccess(feedConfig);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * An unparseable response fails the callback with -400. The parsed info is passed on without a
     * null check.
     */
    @Override
    public void loadProgramInfo(String token, long programId, String accessKey, int orderIndex, ResultCallback<ProgramInfoVo> callback) {
        // accessKey and orderIndex go with the program id to deleteContentNamed. A refused
        // response reports the server status even when data is present.
        ApiFactory.getInstance().getFriendApi().deleteContentNamed(token, programId, accessKey, orderIndex, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                BaseResponseVo result = VoConverter.parseBaseResponse(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            callback.onFailure(-400, "data is empty");
                        } else {
                            ProgramInfoVo programInfoVo = JsonUtils.fromJson(data, ProgramInfoVo.class);
                            callback.onSuccess(programInfoVo);
                        }
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                } else {
                    Logger.error(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Builds the same ocs_error event that signUserSession builds inline: the logged-in user id as
     * text, source android, the given id under videoid, and errId as errorid.
     */
    private void reportOcsError(String ocsCourseId, int errId) {
        BIReportBuilder.create()
                .initEvent(AppEnvironment.getInstance().getApplication(), "ocs_error")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("videoid", ocsCourseId)
                .addParam("errorid", String.valueOf(errId))
                .sendEvent();
    }
}
