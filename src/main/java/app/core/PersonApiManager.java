/*
 * Sends requests through the account API from ApiFactory and turns each reply into a typed result
 * delivered on the caller's ResultCallback, using one shared instance from getInstance. Each
 * method except getSellerSignState passes an anonymous ErrorResultCallback to one account API
 * call. String replies go through VoConverter.parseBaseResponse and are checked in order for a
 * null parse, a non-success status and empty data, each mapped to its own failure code, before the
 * payload is converted; typed replies are judged by their own success flag. Transport failures are
 * forwarded unchanged. Some success paths also update shared state in AppDataCache,
 * PreferenceStore and the remark repository, while getSellerSignState chains two RxJava
 * observables and reports both results together.
 */
package app.core;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.business.content.vo.ContentBaseListVo;
import com.quavivik.ralnotor.business.main.object.RedDotVo;
import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.person.object.PersonCardVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowCountVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.person.object.SearchFansVo;
import com.quavivik.ralnotor.business.person.object.UserBaseInfoVo;
import com.quavivik.ralnotor.business.tgroup.fission.object.ChargeGroupListResVo;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserHeadListVo;
import com.quavivik.ralnotor.model.business.UserHeadVo;
import com.quavivik.ralnotor.model.personal.ClassToRemindVo;
import com.quavivik.ralnotor.model.personal.FocusFansVo;
import com.quavivik.ralnotor.model.personal.FullFocusVo;
import com.quavivik.ralnotor.model.personal.ReverseAlertVo;
import com.quavivik.ralnotor.model.personal.SellerInfoVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoDataVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoVo;

import java.util.List;

public class PersonApiManager implements PersonApi {
    private static final String TAG = PersonApiManager.class.getSimpleName();

    /**
     * A zero-length array used only as the monitor for the creation block in getInstance. Because
     * it is private and static, no code outside this class can lock on it and delay creation.
     */
    private static byte[] sLock = new byte[0];

    /**
     * volatile makes a write of a fully constructed instance visible to threads that read
     * sInstance outside the lock, which is what makes the unlocked first check in getInstance
     * sound under the Java memory model.
     */
    private static volatile PersonApiManager sInstance = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private PersonApiManager() {
    }

    public static PersonApiManager getInstance() {
        // The outer check skips the lock once the instance exists, so later calls cost one
        // volatile read.
        if (sInstance == null) {
            synchronized (sLock) {
                // The second check, made while holding sLock, stops two threads that both saw null
                // from each creating an instance. Example: threads A and B both pass the outer
                // test, A takes the lock and creates the object, then B takes the lock, finds it
                // set and returns A's object.
                if (sInstance == null) {
                    sInstance = new PersonApiManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void getPersonCard(String accessToken, int userId, ResultCallback<PersonCardVo> callback) {
        // The result reaches the caller only through callback. The int status from the reply is
        // boxed into the failure code.
        ApiFactory.getInstance().getAccountApi().setFocusAt(accessToken, userId, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Three checks run in order: the parse result, then the status flag, then the data
                // string. The first one that fails decides the code, so a reply that is both
                // unsuccessful and empty reports its own status, not -1.
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    // -2 marks a reply that parseBaseResponse could not turn into an object.
                    callback.onFailure(-2, "data is null");
                } else if (!parseBaseResponse.isSuccess()) {
                    callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                } else {
                    String data = parseBaseResponse.getData();
                    // TextUtils.isEmpty is true for both null and zero-length data, so either case
                    // yields -1 instead of reaching parsePersonCard.
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                        // Without this return, onSuccess would also run after the failure has been
                        // reported.
                        return;
                    }
                    callback.onSuccess(VoConverter.parsePersonCard(data));
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                // Transport-level failures keep the code and message they came with.
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void follow(String accessToken, final int userId, ResultCallback<PersonFollowResVo> callback) {
        // The ErrorResultCallback is raw, so the reply arrives as Object and is cast to String
        // before handling. A reply of another type would throw ClassCastException at the cast.
        ApiFactory.getInstance().getAccountApi().getFocusState(accessToken, userId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleFollow((String) response);
            }

            public void handleFollow(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    callback.onFailure(-2, "data is null");
                } else if (!parseBaseResponse.isSuccess()) {
                    // A non-success reply whose status is -42004 and whose data is non-null is
                    // still parsed and delivered through onSuccess. Any other status, or -42004
                    // with null data, goes to onFailure. Example: status -42004 with data present
                    // yields a PersonFollowResVo, while status -42004 with null data yields
                    // onFailure(-42004, message).
                    if (parseBaseResponse.getStatus() != -42004 || parseBaseResponse.getData() == null) {
                        callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                    } else {
                        // On this path AppDataCache is left as it is; only the plain success
                        // branch below adds the user.
                        callback.onSuccess(VoConverter.parsePersonFollowRes(parseBaseResponse.getData()));
                    }
                } else {
                    String data = parseBaseResponse.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                        return;
                    }
                    callback.onSuccess(VoConverter.parsePersonFollowRes(data));
                    // The user joins AppDataCache's followed set after the callback has run, and
                    // only for a successful status with non-empty data. The userId is taken from
                    // the call's final parameter.
                    AppDataCache.getInstance().addFocusUser(Integer.valueOf(userId));
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void unfollow(String accessToken, final int userId, ResultCallback<Integer> callback) {
        // The callback type is String, so no cast is needed in onSuccess.
        ApiFactory.getInstance().getAccountApi().removeFocus(accessToken, userId, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    callback.onFailure(-2, "data is null");
                } else if (!parseBaseResponse.isSuccess()) {
                    // Follows the same pattern as follow, but with status -42002: such a reply
                    // with non-null data still counts as success and carries the relationStatus
                    // from its data.
                    if (parseBaseResponse.getStatus() != -42002 || parseBaseResponse.getData() == null) {
                        callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                    } else {
                        // -1 is the default passed to JsonUtils.getInt, so it is what the caller
                        // receives when relationStatus cannot be read. Callers can therefore get
                        // -1 as a success value.
                        callback.onSuccess(Integer.valueOf(JsonUtils.getInt(parseBaseResponse.getData(), "relationStatus", -1)));
                    }
                } else {
                    String data = parseBaseResponse.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                        return;
                    }
                    callback.onSuccess(Integer.valueOf(JsonUtils.getInt(data, "relationStatus", -1)));
                    // Removal from AppDataCache happens after the callback, and only on the plain
                    // success path, not on the -42002 path above.
                    AppDataCache.getInstance().removeFocusUser(Integer.valueOf(userId));
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getFollowCount(int requestedUserId, ResultCallback<PersonFollowCountVo> callback) {
        // requestedUserId is compared further down with the logged-in user, which decides whether
        // fan-count bookkeeping runs.
        ApiFactory.getInstance().getAccountApi().getFocusCount(requestedUserId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleFollowCount((String) response);
            }

            public void handleFollowCount(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    callback.onFailure(-2, "data is null");
                } else if (!parseBaseResponse.isSuccess()) {
                    callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                } else {
                    String data = parseBaseResponse.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-1, "data is empty");
                        return;
                    }
                    PersonFollowCountVo parsePersonFollowCount = VoConverter.parsePersonFollowCount(data);
                    // Fan-count bookkeeping runs only when the requested id equals the logged-in
                    // user's id. Counts fetched for any other user pass straight through to the
                    // callback.
                    int userId = AccountLoginManager.getInstance().getUserId();
                    if (userId == requestedUserId) {
                        int followedMeCount = parsePersonFollowCount.getFollowedMeCount();
                        // The previous count is read before the next line overwrites it, so the
                        // comparison uses the old stored value and not the new one.
                        int lastFansCount = PreferenceStore.getInstance().getLastFansCount(userId);
                        PreferenceStore.getInstance().setLastFansCount(userId, followedMeCount);
                        // The comparison is strict. Example: stored 10 and fetched 12 stores 12,
                        // sets the new-fans flag and posts a FANS red dot. Fetched 10 or 8 stores
                        // that value and raises nothing, so a drop lowers the baseline for the
                        // next comparison.
                        if (followedMeCount > lastFansCount) {
                            PreferenceStore.getInstance().setNewFans(userId, true);
                            RedDotVo redDotVo = new RedDotVo();
                            redDotVo.setType(RedDotVo.TYPE.FANS);
                            ServiceLocator.getInstance().getWalletRepository().notifyRedDot(redDotVo);
                        }
                    }
                    // The callback runs after the preference and red-dot updates, so a listener
                    // that reads PreferenceStore inside onSuccess already sees the new count.
                    callback.onSuccess(parsePersonFollowCount);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getFollowingList(String accessToken, int userId, String lastTimeline, int pageSize, ResultCallback<FocusFansVo> callback) {
        // The API hands over an already parsed FocusFansVo, so no base-response or status check
        // happens in this method.
        ApiFactory.getInstance().getAccountApi().listFocusFans(accessToken, userId, lastTimeline, pageSize, new ErrorResultCallback<FocusFansVo>() {
            @Override
            public void onSuccess(FocusFansVo focusFansVo) {
                // A null result is logged and mapped to failure code -400.
                if (focusFansVo == null) {
                    LogUtils.d(TAG, "result is null");
                    callback.onFailure(-400, "data is null");
                    return;
                }
                // When callback is null, a non-null result is dropped.
                if (callback != null) {
                    callback.onSuccess(focusFansVo);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getFansList(String accessToken, int userId, String lastTimeline, int pageSize, ResultCallback<FocusFansVo> callback) {
        // The reply is cast from Object to FocusFansVo before handling.
        ApiFactory.getInstance().getAccountApi().getFocusFans(accessToken, userId, lastTimeline, pageSize, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleFansList((FocusFansVo) response);
            }

            public void handleFansList(FocusFansVo focusFansVo) {
                // A null result is only logged, and the callback receives neither success nor
                // failure. Callers waiting on that outcome get no call.
                if (focusFansVo == null) {
                    LogUtils.d(TAG, "result == null");
                } else if (callback != null) {
                    callback.onSuccess(focusFansVo);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getRelationStatus(String accessToken, int userId, ResultCallback<Integer> callback) {
        // The reply is cast to String and then goes through the same three checks as
        // getPersonCard.
        ApiFactory.getInstance().getAccountApi().getFocusDefault(accessToken, userId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleFollowState((String) response);
            }

            public void handleFollowState(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    // The failure codes are -2 for an unparsable reply, the reply's own status
                    // when it is unsuccessful, and -1 for empty data.
                    callback.onFailure(-2, "data is null");
                } else if (!parseBaseResponse.isSuccess()) {
                    if (callback != null) {
                        callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                    }
                } else {
                    String data = parseBaseResponse.getData();
                    if (TextUtils.isEmpty(data)) {
                        if (callback != null) {
                            callback.onFailure(-1, "data is empty");
                        }
                    } else if (callback != null) {
                        // The default here is 0, unlike the -1 used by unfollow, so a
                        // relationStatus that cannot be read is reported as 0.
                        callback.onSuccess(Integer.valueOf(JsonUtils.getInt(data, "relationStatus", 0)));
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                // The message is logged before it is forwarded, whether or not a callback is
                // present.
                LogUtils.d(TAG, "onFailure msg:" + errorMessage);
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getClassToRemind(String accessToken, int userId, ResultCallback<ClassToRemindVo> callback) {
        // The API returns a typed ClassToRemindVo that carries its own success flag, status and
        // message. Success is therefore decided from the object itself rather than from a
        // base-response wrapper.
        ApiFactory.getInstance().getAccountApi().getClassToRemind(accessToken, userId, new ErrorResultCallback<ClassToRemindVo>() {
            @Override
            public void onSuccess(ClassToRemindVo classToRemindVo) {
                if (classToRemindVo == null) {
                    // A null result is only logged and the callback gets no call.
                    LogUtils.d(TAG, "result == null");
                } else if (callback != null) {
                    if (classToRemindVo.isSuccess()) {
                        callback.onSuccess(classToRemindVo);
                    } else {
                        callback.onFailure(Integer.valueOf(classToRemindVo.getStatus()), classToRemindVo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getClassToRemindDetail(String accessToken, int userId, ResultCallback<ClassToRemindVo> callback) {
        ApiFactory.getInstance().getAccountApi().getClassToRemindDefault(accessToken, userId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The reply is cast from Object, and the handler then applies the same rules as
                // getClassToRemind, including logging a null result without calling the callback.
                handleClassToRemindDetail((ClassToRemindVo) response);
            }

            public void handleClassToRemindDetail(ClassToRemindVo classToRemindVo) {
                if (classToRemindVo == null) {
                    LogUtils.d(TAG, "result == null");
                } else if (callback != null) {
                    if (classToRemindVo.isSuccess()) {
                        callback.onSuccess(classToRemindVo);
                    } else {
                        callback.onFailure(Integer.valueOf(classToRemindVo.getStatus()), classToRemindVo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getUserHead(int userId, int size, ResultCallback<UserHeadInfoVo> callback) {
        // The reply is cast to String and parsed as a whole by parseUserHead.
        ApiFactory.getInstance().getAccountApi().setFocusFlag(userId, size, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUserHeadInfo((String) response);
            }

            public void handleUserHeadInfo(String response) {
                // parseUserHead returns null for empty text, and in that case nothing at all is
                // reported to the callback.
                UserHeadVo userHeadVo = PersonApiManager.this.parseUserHead(response);
                if (userHeadVo != null) {
                    // A non-zero code is reported using getStatus as the failure code, not
                    // getCode. When callback is null the return is skipped, but every later branch
                    // also checks callback, so no call is made.
                    if (userHeadVo.getCode() != 0 && callback != null) {
                        callback.onFailure(userHeadVo.getStatus(), userHeadVo.getMessage());
                        return;
                    }
                    UserHeadInfoVo userHeadInfoVo = userHeadVo.getUserHeadInfoVo();
                    if (userHeadInfoVo == null) {
                        if (callback != null) {
                            // This branch is reached only with code 0 when callback is present, so
                            // the caller gets failure code 0 with a null message when the info
                            // object is missing.
                            callback.onFailure(userHeadVo.getCode(), null);
                        }
                    } else if (callback != null) {
                        callback.onSuccess(userHeadInfoVo);
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getUserHeadList(List<Integer> userIds, int avatarSize, ResultCallback<List<UserHeadInfoVo>> callback) {
        // size is used only for the debug log. A null list logs 0 and is still passed on to
        // setFocusList.
        int size = userIds != null ? userIds.size() : 0;
        LogUtils.d(TAG, "getUserHead:请求用户头像个数 = " + size);
        ApiFactory.getInstance().getAccountApi().setFocusList(userIds, avatarSize, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUserHeadList((String) response);
            }

            public void handleUserHeadList(String response) {
                // The whole reply is parsed, including code, status and message, because those are
                // read before the list.
                UserHeadListVo userHeadListVo = PersonApiManager.this.parseUserHeadList(response);
                if (userHeadListVo != null) {
                    // This follows the same code-then-status rule as getUserHead: a non-zero code
                    // is reported with getStatus.
                    if (userHeadListVo.getCode() != 0 && callback != null) {
                        callback.onFailure(userHeadListVo.getStatus(), userHeadListVo.getMessage());
                        return;
                    }
                    List<UserHeadInfoVo> userHeadInfoList = userHeadListVo.getUserHeadInfoList();
                    if (userHeadInfoList == null) {
                        if (callback != null) {
                            // Reached with code 0, so the failure carries code 0 and a null
                            // message when the list is absent. An empty but present list counts as
                            // a success.
                            callback.onFailure(userHeadListVo.getCode(), null);
                        }
                    } else if (callback != null) {
                        callback.onSuccess(userHeadInfoList);
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getReverseAlert(int userId, String accessToken, ResultCallback<ReverseAlertVo> callback) {
        ApiFactory.getInstance().getAccountApi().getFocusByName(userId, accessToken, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleReverseAlert((String) response);
            }

            public void handleReverseAlert(String response) {
                // An empty or null reply is logged and dropped without calling the callback.
                if (TextUtils.isEmpty(response)) {
                    LogUtils.d(TAG, "result == null");
                    return;
                }
                // A null from parseReverseAlert also returns without calling the callback.
                ReverseAlertVo reverseAlertVo = PersonApiManager.this.parseReverseAlert(response);
                if (reverseAlertVo == null) {
                    return;
                }
                if (callback != null) {
                    // Success or failure comes from the parsed object's own flag, status and
                    // message.
                    if (reverseAlertVo.isSuccess()) {
                        callback.onSuccess(reverseAlertVo);
                    } else {
                        callback.onFailure(Integer.valueOf(reverseAlertVo.getStatus()), reverseAlertVo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void searchFans(int userId, String keyword, long groupId, int pageId, int pageSize, ResultCallback<SearchFansVo> callback) {
        ApiFactory.getInstance().getAccountApi().setFocusRemind(userId, keyword, groupId, pageId, pageSize, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSearchFans((String) response);
            }

            public void handleSearchFans(String response) {
                if (TextUtils.isEmpty(response)) {
                    LogUtils.d(TAG, "result == null");
                    return;
                }
                // Only the data field of the reply is parsed; the reply's status is never looked
                // at. If getString falls back to its supplied default, parseSearchFans gets empty
                // text and returns null, and that null is passed to onSuccess.
                SearchFansVo parseSearchFans = PersonApiManager.this.parseSearchFans(JsonUtils.getString(response, "data", ""));
                if (callback != null) {
                    callback.onSuccess(parseSearchFans);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Null or empty text returns null instead of reaching JsonUtils.fromJson. The anonymous
     * TypeToken subclass keeps the generic type available at runtime, as Gson requires.
     */
    private UserHeadVo parseUserHead(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (UserHeadVo) JsonUtils.fromJson(json, new TypeToken<UserHeadVo>() {
        }.getType());
    }

    /**
     * getReverseAlert calls this only after its own emptiness check, so here a null result comes
     * from JsonUtils.fromJson.
     */
    private ReverseAlertVo parseReverseAlert(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (ReverseAlertVo) JsonUtils.fromJson(json, new TypeToken<ReverseAlertVo>() {
        }.getType());
    }

    /**
     * Empty text yields null, which getUserHeadList treats as no reply and reports nothing.
     */
    private UserHeadListVo parseUserHeadList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (UserHeadListVo) JsonUtils.fromJson(json, new TypeToken<UserHeadListVo>() {
        }.getType());
    }

    @Override
    public void getFullFocus(String accessToken, final ResultCallback<FullFocusVo> callback) {
        ApiFactory.getInstance().getAccountApi().getFullFocus(accessToken, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleFullFocus((FullFocusVo) response);
            }

            // The cached full-focus entry is replaced by any non-null result, even one whose
            // isSuccess is false, so the cache can hold an unsuccessful reply.
            public void handleFullFocus(FullFocusVo fullFocusVo) {
                if (fullFocusVo == null) {
                    LogUtils.d(TAG, "result == null");
                    // On a null result the cache is cleared and the callback gets no call.
                    AppDataCache.getInstance().setFullFocus(null);
                    return;
                }
                AppDataCache.getInstance().setFullFocus(fullFocusVo);
                if (callback != null) {
                    if (fullFocusVo.isSuccess()) {
                        callback.onSuccess(fullFocusVo);
                    } else {
                        callback.onFailure(Integer.valueOf(fullFocusVo.getStatus()), fullFocusVo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                // The cache is cleared before forwarding, so a listener reacting to the failure
                // already sees no cached value.
                AppDataCache.getInstance().setFullFocus(null);
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * This receives only the data field taken out by searchFans, not the whole reply.
     */
    private SearchFansVo parseSearchFans(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (SearchFansVo) JsonUtils.fromJson(json, new TypeToken<SearchFansVo>() {
        }.getType());
    }

    @Override
    public void getContentList(String accessToken, int userId, long lastTimeline, int pageSize, ResultCallback<ContentBaseListVo> callback) {
        // Both a null parse and empty data use code -400 here, where getPersonCard uses -2 and -1.
        // The reply's own status is used only when it is unsuccessful.
        ApiFactory.getInstance().getAccountApi().setFocusTimed(accessToken, userId, lastTimeline, pageSize, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    LogUtils.d(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                } else if (parseBaseResponse.isSuccess()) {
                    String data = parseBaseResponse.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-400, "data is empty");
                    } else {
                        // VoConverter.parseContentBaseList converts only the data part of the
                        // reply.
                        callback.onSuccess(VoConverter.parseContentBaseList(data));
                    }
                } else {
                    callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getFollowingListPage(String accessToken, long groupId, int userId, String lastTimeline, int pageSize, ResultCallback<FocusFansVo> callback) {
        // groupId is passed along with the paging arguments. A null result is only logged and the
        // callback gets no call.
        ApiFactory.getInstance().getAccountApi().listFocusByTime(accessToken, groupId, userId, lastTimeline, pageSize, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleFocusList((FocusFansVo) response);
            }

            public void handleFocusList(FocusFansVo focusFansVo) {
                if (focusFansVo == null) {
                    LogUtils.d(TAG, "result == null");
                } else if (callback != null) {
                    callback.onSuccess(focusFansVo);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void isSeller(int userId, ResultCallback<IsSellerResVo> callback) {
        // This calls the same account API getSellerSignInfo as the getSellerSignInfo method below,
        // but wraps the data part in an IsSellerResVo. A null result and null data both become
        // failure -400.
        ApiFactory.getInstance().getAccountApi().getSellerSignInfo(userId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSellerSignInfo((SellerSignInfoVo) response);
            }

            public void handleSellerSignInfo(SellerSignInfoVo sellerSignInfoVo) {
                if (sellerSignInfoVo == null) {
                    LogUtils.d(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                } else if (sellerSignInfoVo.isSuccess()) {
                    SellerSignInfoDataVo data = sellerSignInfoVo.getData();
                    if (data != null) {
                        // Only the data part reaches the caller, wrapped in a new IsSellerResVo.
                        callback.onSuccess(new IsSellerResVo(data));
                    } else {
                        callback.onFailure(-400, "data is empty");
                    }
                } else {
                    callback.onFailure(Integer.valueOf(sellerSignInfoVo.getStatus()), sellerSignInfoVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void saveProfile(String accessToken, int groupId, String proofImage, String reason, int reportType, int reportedUserId, ResultCallback<Boolean> callback) {
        // The call's arguments are passed to listFocusDetail in the same order they arrive.
        ApiFactory.getInstance().getAccountApi().listFocusDetail(accessToken, groupId, proofImage, reason, reportType, reportedUserId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSaveResult((String) response);
            }

            public void handleSaveResult(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    LogUtils.d(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                } else if (parseBaseResponse.isSuccess()) {
                    String data = parseBaseResponse.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-400, "data is empty");
                    } else {
                        // The content of data is not read; any non-empty data on a success status
                        // yields true. Empty data on a success status is still a -400 failure.
                        callback.onSuccess(true);
                    }
                } else {
                    callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getUserBaseInfo(int userId, ResultCallback<UserBaseInfoVo> callback) {
        // The reply is cast to String and parsed with parseBaseResponse.
        ApiFactory.getInstance().getAccountApi().getFocusById(userId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUserBaseInfo((String) response);
            }

            public void handleUserBaseInfo(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    LogUtils.d(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                } else if (parseBaseResponse.isSuccess()) {
                    String data = parseBaseResponse.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-400, "data is empty");
                    } else {
                        // The JsonUtils.parseObject result is passed on as it is. Unlike
                        // getUserProfile, a null parse result is not turned into a failure here.
                        callback.onSuccess(JsonUtils.parseObject(data, UserBaseInfoVo.class));
                    }
                } else {
                    callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getSellerInfo(String accessToken, ResultCallback<SellerInfoVo> callback) {
        // The typed SellerInfoVo decides success by its own flag. A null result is only logged and
        // the callback gets no call.
        ApiFactory.getInstance().getAccountApi().getSellerInfo(accessToken, new ErrorResultCallback<SellerInfoVo>() {
            @Override
            public void onSuccess(SellerInfoVo sellerInfoVo) {
                if (sellerInfoVo == null) {
                    LogUtils.d(TAG, "result == null");
                } else if (sellerInfoVo.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(sellerInfoVo);
                    }
                } else if (callback != null) {
                    callback.onFailure(Integer.valueOf(sellerInfoVo.getStatus()), sellerInfoVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void fetchStatusData(String accessToken, final ResultCallback<String> callback) {
        // callback is final so the anonymous handler can use it.
        ApiFactory.getInstance().getAccountApi().getFocusSummary(accessToken, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleStatusData((String) response);
            }

            public void handleStatusData(String response) {
                // The reply is read as raw JSON rather than through parseBaseResponse. Only a null
                // reply is dropped here.
                if (response == null) {
                    LogUtils.d(TAG, "result == null");
                    return;
                }
                // -1 is the default if status cannot be read, and it leads to the failure branch.
                // Status 0 is the only success value.
                int status = JsonUtils.getInt(response, "status", -1);
                if (status == 0) {
                    if (callback != null) {
                        // The data field is returned as a raw string using the supplied default,
                        // so a success may deliver that default.
                        callback.onSuccess(JsonUtils.getString(response, "data", ""));
                    }
                } else {
                    String message = JsonUtils.getString(response, "message", "");
                    if (callback != null) {
                        callback.onFailure(Integer.valueOf(status), message);
                    }
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    public void getSellerSignInfo(int userId, ResultCallback<SellerSignInfoVo> callback) {
        // The reply is cast to SellerSignInfoVo, and the whole object, not only its data part, is
        // delivered on success.
        ApiFactory.getInstance().getAccountApi().getSellerSignInfo(userId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSignInfo((SellerSignInfoVo) response);
            }

            public void handleSignInfo(SellerSignInfoVo sellerSignInfoVo) {
                if (sellerSignInfoVo == null) {
                    LogUtils.d(TAG, "result == null");
                } else if (sellerSignInfoVo.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(sellerSignInfoVo);
                    }
                } else if (callback != null) {
                    callback.onFailure(Integer.valueOf(sellerSignInfoVo.getStatus()), sellerSignInfoVo.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    @Override
    @Deprecated
    public void getChargeGroupList(String accessToken, int userId, int start, int limit, long timeline, ResultCallback<ChargeGroupListResVo> callback) {
        // The flow matches getUserBaseInfo, with ChargeGroupListResVo as the target type and -400
        // for a null parse or empty data.
        ApiFactory.getInstance().getAccountApi().setFocusLegacy(accessToken, userId, start, limit, timeline, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleChargeGroupList((String) response);
            }

            public void handleChargeGroupList(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    LogUtils.d(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                } else if (parseBaseResponse.isSuccess()) {
                    String data = parseBaseResponse.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-400, "data is empty");
                    } else {
                        callback.onSuccess(JsonUtils.parseObject(data, ChargeGroupListResVo.class));
                    }
                } else {
                    callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void searchChargeGroupList(String accessToken, int start, int limit, long timeline, String type, ResultCallback<ChargeGroupListResVo> callback) {
        // Handling is the same as getChargeGroupList; only the request arguments differ, with type
        // sent and no userId.
        ApiFactory.getInstance().getAccountApi().setFocusRemindTimed(accessToken, start, limit, timeline, type, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleChargeGroupListByKey((String) response);
            }

            public void handleChargeGroupListByKey(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    LogUtils.d(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                } else if (parseBaseResponse.isSuccess()) {
                    String data = parseBaseResponse.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-400, "data is empty");
                    } else {
                        callback.onSuccess(JsonUtils.parseObject(data, ChargeGroupListResVo.class));
                    }
                } else {
                    callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void setRemark(String accessToken, final int userId, final String remark, final ResultCallback<Boolean> callback) {
        // userId and remark are final so the handler can use them to update the remark repository
        // after success.
        ApiFactory.getInstance().getAccountApi().setFocusNamed(accessToken, userId, remark, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleRemarkResult((String) response);
            }

            public void handleRemarkResult(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    LogUtils.d(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                } else if (parseBaseResponse.isSuccess()) {
                    parseBaseResponse.getData();
                    // Success needs only a successful status; the data, empty or not, does not
                    // change the outcome.
                    callback.onSuccess(true);
                    // The remark repository is updated after the callback has run, and only on
                    // success, using the values passed to setRemark.
                    ServiceLocator.getInstance().getRemarkRepository().updateRemark(userId, remark);
                } else {
                    callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getUserProfile(String accessToken, int userId, ResultCallback<UserProfile> callback) {
        // The reply is cast to String and parsed with parseBaseResponse.
        ApiFactory.getInstance().getAccountApi().cancelFocus(accessToken, userId, new ErrorResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handlePersonStatus((String) response);
            }

            public void handlePersonStatus(String response) {
                BaseResponseVo parseBaseResponse = VoConverter.parseBaseResponse(response);
                if (parseBaseResponse == null) {
                    LogUtils.d(TAG, "result == null");
                    // The codes are -2 for an unparsable reply, -400 for empty data, -3 when
                    // JsonUtils.parseObject returns null, and otherwise the reply's own status.
                    callback.onFailure(-2, "data is null");
                } else if (parseBaseResponse.isSuccess()) {
                    String data = parseBaseResponse.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-400, "data is empty");
                        return;
                    }
                    UserProfile userProfile = JsonUtils.parseObject(data, UserProfile.class);
                    // A null from parseObject is reported as failure -3 rather than delivered as a
                    // null profile.
                    if (userProfile != null) {
                        callback.onSuccess(userProfile);
                    } else {
                        callback.onFailure(-3, "json convert error");
                    }
                } else {
                    callback.onFailure(Integer.valueOf(parseBaseResponse.getStatus()), parseBaseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void getSellerSignState(final ResultCallback<Pair<SellerSignInfoVo, Integer>> callback) {
        // userId is read once, at call time, and fixed for the seller-sign observable.
        int userId = AccountLoginManager.getInstance().getUserId();
        // concat subscribes to the second observable only after the first completes. If the
        // login-state observable fails, the seller-sign request is never made. Each emitted value
        // is stored in the subscriber until a terminal event.
        Observable.concat(createLoginStateObservable(), createSellerSignInfoObservable(userId)).subscribe(new SellerSignInfoSubscriber<Object>() {
            @Override
            public void onNext(@NonNull Object obj) {
                // The SellerSignInfoVo from createSellerSignInfoObservable goes to signInfo, and
                // the Integer from createLoginStateObservable goes to code.
                if (obj instanceof SellerSignInfoVo) {
                    setSignInfo((SellerSignInfoVo) obj);
                } else if (obj instanceof Integer) {
                    setCode(((Integer) obj).intValue());
                }
            }

            @Override
            public void onError(@NonNull Throwable th) {
                if (callback != null) {
                    callback.onSuccess(new Pair(getSignInfo(), Integer.valueOf(getCode())));
                }
                th.printStackTrace();
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    // After both sources complete, the pair holds the sign info and the Integer
                    // from the first source.
                    callback.onSuccess(new Pair(getSignInfo(), Integer.valueOf(getCode())));
                }
            }
        });
    }

    /**
     * Holds the two results between onNext calls. Its own callbacks are empty, so all behavior
     * comes from the anonymous subclass in getSellerSignState. It is a non-static inner class, so
     * each instance keeps a reference to the enclosing manager.
     */
    class SellerSignInfoSubscriber<T> extends BaseObserver<T> {
        /**
         * Stays 0 until the login-state source emits.
         */
        private int code;
        /**
         * Stays null unless the seller-sign source emits.
         */
        private SellerSignInfoVo signInfo;

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable th) {
        }

        @Override
        public void onNext(T t) {
        }

        SellerSignInfoSubscriber() {
        }

        SellerSignInfoVo getSignInfo() {
            return this.signInfo;
        }

        void setSignInfo(SellerSignInfoVo sellerSignInfoVo) {
            this.signInfo = sellerSignInfoVo;
        }

        int getCode() {
            return this.code;
        }

        void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Turns the callback-based getApplyCount into an Observable. Each subscription makes a new
     * request. Success emits one Integer and then completes; failure signals an error unless the
     * subscriber has already disposed.
     */
    private Observable<Integer> createLoginStateObservable() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Integer> observableEmitter) throws Exception {
                DataCallback<Integer> callback = new DataCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer num) {
                        observableEmitter.onNext(num);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        if (!observableEmitter.isDisposed()) {
                            // The error code and message are dropped. The subscriber only learns
                            // that the request failed.
                            observableEmitter.onError(new Throwable());
                        }
                    }
                };
                // An empty token is sent when no user is logged in; otherwise the stored access
                // token is used.
                ServiceLocator.getInstance().getPlayerRepository().getApplyCount(AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "", callback);
            }
        });
    }

    /**
     * Wraps the seller-sign request the same way. Used from getSellerSignState, it is subscribed
     * only after the login-state source completes.
     */
    private Observable<SellerSignInfoVo> createSellerSignInfoObservable(final int userId) {
        return Observable.create(new ObservableOnSubscribe<SellerSignInfoVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<SellerSignInfoVo> observableEmitter) throws Exception {
                DataCallback<SellerSignInfoVo> callback = new DataCallback<SellerSignInfoVo>() {
                    @Override
                    public void onSuccess(SellerSignInfoVo sellerSignInfoVo) {
                        observableEmitter.onNext(sellerSignInfoVo);
                        observableEmitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        // The isDisposed check avoids signalling an error to a subscriber that has
                        // already gone away. The code and message are not passed on.
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onError(new Throwable());
                        }
                    }
                };
                // userId is the user id read by getSellerSignState at call time.
                ServiceLocator.getInstance().getFavoriteRepository().getSellerSignInfo(userId, callback);
            }
        });
    }
}
