/*
 * Wraps each rating endpoint of the task API in a call that reports through a ResultCallback,
 * using the reply object itself as the success value. Every method follows one rule: a null reply
 * becomes onFailure(-1, "data is null"), and a reply whose status is not 0 becomes onFailure with
 * its own status and message. Transport failures are forwarded unchanged. The three Boolean
 * methods receive a raw string instead, parse it with VoConverter.parseBaseResponse, apply the
 * same checks and report true on success. A null callback is accepted everywhere and makes every
 * outcome a no-op.
 */
package app.core;

import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.model.business.RatingLimitedListVo;
import com.quavivik.ralnotor.model.business.RatingListVo;
import com.quavivik.ralnotor.model.business.RatingReplyVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.UserRatingVo;

import java.util.List;

public class RatingManager implements RatingProvider {
    private static final String TAG = RatingManager.class.getName();

    /**
     * Any other status, a positive one included, counts as a failure.
     */
    private static final int STATUS_OK = 0;
    private static final int ERROR_NULL_DATA_CODE = -1;
    private static final String DATA_NULL_MESSAGE = "data is null";

    /**
     * Zero-length array used only as the monitor for getInstance.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unlocked first check.
     */
    private static volatile RatingManager INSTANCE = null;

    private RatingManager() {
    }

    /**
     * Double-checked locking: only the first callers contend for LOCK, and once the field is set
     * the unlocked check returns at once. The return inside the block yields the same instance as
     * the final one.
     */
    public static RatingProvider getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new RatingManager();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    /**
     * Passes targetId, createdByMe and userId to getRating unchanged; the log line prints userId.
     * Example: a RatingVo with status 5 and message m leads to onFailure(5, m), and onSuccess is
     * not called.
     */
    @Override
    public void getRating(String targetId, boolean createdByMe, String userId, final ResultCallback<RatingVo> callback) {
        Logger.d(TAG, "getRating-videoId = " + userId);
        ApiFactory.getInstance().getTaskApi().getRating(targetId, createdByMe, userId, new ErrorResultCallback<RatingVo>() {
            @Override
            public void onSuccess(RatingVo result) {
                // A null body is rejected before its status is read, so getStatus is never called
                // on null.
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure(ERROR_NULL_DATA_CODE, DATA_NULL_MESSAGE);
                    }
                    return;
                }

                // Status and message come from the reply body, not from the transport layer, so
                // the code reaching the caller can be any value the server sends.
                if (result.getStatus() != STATUS_OK) {
                    if (callback != null) {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Sends the score, tag ids, invitation code and createByPlayer flag as given. Nothing here
     * checks the score range or rejects an empty tag list, and the RatingCreateVo is handed back
     * as received.
     */
    @Override
    public void createRating(String targetId, String subTargetId, float score, List<Integer> tags, String invitationCode, boolean createByPlayer, final ResultCallback<RatingCreateVo> callback) {
        ApiFactory.getInstance().getTaskApi().createRating(targetId, subTargetId, score, tags, invitationCode, createByPlayer, new ErrorResultCallback<RatingCreateVo>() {
            @Override
            public void onSuccess(RatingCreateVo result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure(ERROR_NULL_DATA_CODE, DATA_NULL_MESSAGE);
                    }
                    return;
                }

                // A reply with status 0 is the only path to onSuccess.
                if (result.getStatus() != STATUS_OK) {
                    if (callback != null) {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                    return;
                }

                if (callback != null) {
                    // The callback is checked before every call, so a null callback still lets the
                    // request run on the server.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Posts the reply text through replyRating; an empty text is sent as is, and the RatingReplyVo
     * comes back unchanged.
     */
    @Override
    public void createRatingReply(String targetId, String subTargetId, String text, String invitationCode, final ResultCallback<RatingReplyVo> callback) {
        ApiFactory.getInstance().getTaskApi().replyRating(targetId, subTargetId, text, invitationCode, new ErrorResultCallback<RatingReplyVo>() {
            @Override
            public void onSuccess(RatingReplyVo result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure(ERROR_NULL_DATA_CODE, DATA_NULL_MESSAGE);
                    }
                    return;
                }

                if (result.getStatus() != STATUS_OK) {
                    if (callback != null) {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Takes no arguments and caches nothing, so each call reaches the API again; the RatingTagVo
     * follows the same null and status rules.
     */
    @Override
    public void getTags(final ResultCallback<RatingTagVo> callback) {
        Logger.d(TAG, "getTags...");
        ApiFactory.getInstance().getTaskApi().getRatingTags(new ErrorResultCallback<RatingTagVo>() {
            @Override
            public void onSuccess(RatingTagVo result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure(ERROR_NULL_DATA_CODE, DATA_NULL_MESSAGE);
                    }
                    return;
                }

                if (result.getStatus() != STATUS_OK) {
                    if (callback != null) {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Reads the rating tied to targetId, subTargetId and invitationCode through getUserRating; the
     * UserRatingVo reaches onSuccess only with status 0.
     */
    @Override
    public void getUserRating(String targetId, String subTargetId, String invitationCode, final ResultCallback<UserRatingVo> callback) {
        ApiFactory.getInstance().getTaskApi().getUserRating(targetId, subTargetId, invitationCode, new ErrorResultCallback<UserRatingVo>() {
            @Override
            public void onSuccess(UserRatingVo result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure(ERROR_NULL_DATA_CODE, DATA_NULL_MESSAGE);
                    }
                    return;
                }

                if (result.getStatus() != STATUS_OK) {
                    if (callback != null) {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Fetches page index through listLimitedRatings. Unlike getRatingList it passes no size, order
     * or content filter, so those are left to the server.
     */
    @Override
    public void getLimitedRatingList(int index, String invitationCode, final ResultCallback<RatingLimitedListVo> callback) {
        ApiFactory.getInstance().getTaskApi().listLimitedRatings(index, invitationCode, new ErrorResultCallback<RatingLimitedListVo>() {
            @Override
            public void onSuccess(RatingLimitedListVo result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure(ERROR_NULL_DATA_CODE, DATA_NULL_MESSAGE);
                    }
                    return;
                }

                if (result.getStatus() != STATUS_OK) {
                    if (callback != null) {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * index, size, byLatest, videoId and hasContent are passed straight through with no range
     * check, so byLatest 2 reaches the server as 2.
     */
    @Override
    public void getRatingList(int index, int size, int byLatest, String videoId, int hasContent, String invitationCode, final ResultCallback<RatingListVo> callback) {
        ApiFactory.getInstance().getTaskApi().listRatings(index, size, byLatest, videoId, hasContent, invitationCode, new ErrorResultCallback<RatingListVo>() {
            @Override
            public void onSuccess(RatingListVo result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onFailure(ERROR_NULL_DATA_CODE, DATA_NULL_MESSAGE);
                    }
                    return;
                }

                if (result.getStatus() != STATUS_OK) {
                    if (callback != null) {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Calls checkRating, whose string reply is parsed here rather than arriving typed. The Boolean
     * result is true on every success path, so false is never delivered.
     */
    @Override
    public void likeRating(String targetId, String subTargetId, String invitationCode, final ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getTaskApi().checkRating(targetId, subTargetId, invitationCode, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(result);

                // A null from parseBaseResponse, as for an unparsable reply, maps to the same -1
                // failure as a null typed body.
                if (responseVo == null) {
                    if (callback != null) {
                        callback.onFailure(ERROR_NULL_DATA_CODE, DATA_NULL_MESSAGE);
                    }
                    return;
                }

                // Status is compared to 0 directly, so a parsed envelope with status 0 counts as
                // success whatever its data holds.
                if (responseVo.getStatus() != STATUS_OK) {
                    if (callback != null) {
                        callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Same string-envelope handling as likeRating, but through deleteRating.
     */
    @Override
    public void unlikeRating(String targetId, String subTargetId, String invitationCode, final ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getTaskApi().deleteRating(targetId, subTargetId, invitationCode, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(result);

                if (responseVo == null) {
                    if (callback != null) {
                        callback.onFailure(ERROR_NULL_DATA_CODE, DATA_NULL_MESSAGE);
                    }
                    return;
                }

                if (responseVo.getStatus() != STATUS_OK) {
                    if (callback != null) {
                        callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Sends the report type and feedback text through updateRating with the same envelope handling
     * as likeRating. Success reports true; any non-zero status fails with the server's status and
     * message.
     */
    @Override
    public void reportRating(String targetId, String subTargetId, int type, String feedback, String invitationCode, final ResultCallback<Boolean> callback) {
        ApiFactory.getInstance().getTaskApi().updateRating(targetId, subTargetId, type, feedback, invitationCode, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(result);

                if (responseVo == null) {
                    if (callback != null) {
                        callback.onFailure(ERROR_NULL_DATA_CODE, DATA_NULL_MESSAGE);
                    }
                    return;
                }

                if (responseVo.getStatus() != STATUS_OK) {
                    if (callback != null) {
                        callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                    }
                    return;
                }

                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                // Transport failures pass through here as in every other method.
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}
