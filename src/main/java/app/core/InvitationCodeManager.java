/*
 * Finds invitation codes in text or on the clipboard, asks the server about them, and hands the
 * outcome on through the wallet repository or the caller's callback. A code is the first substring
 * matching INVITE_CODE_PATTERN. When the clipboard holds that code, the clipboard is replaced by
 * an empty plain-text clip, so the same code is not picked up twice. queryInvitationCodeInfo sends
 * the code through requestInvitationCodeInfo, gives the reply a local state and notifies the
 * wallet repository. queryInvitationCodeGroup sends the code through a second call and, on
 * success, saves the group via joined before calling back.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.ralnotor.business.tgroup.object.PatchGroupVo;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.InvitationCodeGroupVo;
import com.quavivik.ralnotor.model.business.InvitationCodeInfoVo;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvitationCodeManager implements InvitationCodeApi {
    /**
     * Matches 'v' or 'V', then seven digits, then ten letters or digits, 18 characters in all. The
     * pattern is unanchored, so find() picks the code out of longer text: in "see
     * V1234567abcdefGHIJ now" the match is V1234567abcdefGHIJ.
     */
    private static final String INVITE_CODE_PATTERN = "[vV][0-9]{7}[0-9a-zA-Z]{10}";
    private static InvitationCodeManager INSTANCE;
    private static final String TAG = InvitationCodeManager.class.getSimpleName();

    private InvitationCodeManager() {
    }

    public static synchronized InvitationCodeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new InvitationCodeManager();
        }
        return INSTANCE;
    }

    @Override
    public void checkClipboardForInviteCode() {
        ClipboardManager clipboardManager = (ClipboardManager) AppEnvironment.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData data = clipboardManager.getPrimaryClip();
            if (data != null) {
                // Only the first clip item is read, and a clip whose text is null or empty is left
                // alone.
                ClipData.Item item = data.getItemAt(0);
                if (null != item && null != item.getText()) {
                    String content = item.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        Logger.d(TAG, "findInviteCode --> clipboardManager :: " + content);
                        // 提取邀请码
                        Pattern pattern = Pattern.compile(INVITE_CODE_PATTERN);
                        Matcher matcher = pattern.matcher(content);

                        boolean found = matcher.find();
                        if (found) {
                            // The clipboard is cleared before the query starts, and the query is
                            // tagged with the source string opeanapp.
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                            Logger.d(TAG, "findInviteCode --> invitationCodeByRule :: " + matcher.group(0));
                            queryInvitationCodeInfo(matcher.group(0), "opeanapp");
                        }
                    }
                }
            }
        }
    }

    @Override
    public String extractInvitationCode(String content) {
        // Null or empty input returns null without touching the clipboard.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 正则表达式
        Pattern pattern = Pattern.compile(INVITE_CODE_PATTERN);
        Matcher matcher = pattern.matcher(content);

        if (matcher.find()) {
            String invitationCodeResult = matcher.group(0);
            if (!TextUtils.isEmpty(invitationCodeResult)) {
                Logger.d(TAG, "getInvitationCodeByRule --> invitationCodeResult :: " + invitationCodeResult);
                // 在粘贴板中查询这个口令，如果有就清空
                ClipboardManager clipboardManager = (ClipboardManager) AppEnvironment.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    ClipData data = clipboardManager.getPrimaryClip();
                    if (data != null) {
                        ClipData.Item item = data.getItemAt(0);
                        if (null != item && null != item.getText()) {
                            String inviteCode = item.getText().toString();
                            // The clipboard is cleared only when its first item contains the code
                            // found in content, so a code taken from other text leaves an
                            // unrelated clip in place. The code is returned either way.
                            if (!TextUtils.isEmpty(inviteCode) && inviteCode.contains(invitationCodeResult)) {
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                            }
                        }
                    }
                }
                return invitationCodeResult;
            }
        }
        return null;
    }

    @Override
    public void queryInvitationCodeInfo(String inviteCode, String source) {
        // An empty code returns with no callback and no wallet notification.
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }
        // 判断是否登录，并且获取token
        final boolean loginStatus = AccountLoginManager.getInstance().isLoggedIn();
        // When logged out, the request goes with an empty token.
        String token = "";
        if (loginStatus) {
            token = CcAccountStore.getInstance().getAccessToken();
        }
        requestInvitationCodeInfo(token, inviteCode, new ResultCallback<InvitationCodeInfoVo>(){

            @Override
            public void onSuccess(InvitationCodeInfoVo result) {
                if (result != null) {
                    Logger.d(TAG, "getInvitationCodeInfo --> onSuccess --> result ::  " + result.toString());
                    int invitationLocalState;
                    if (loginStatus) {
                        // The first operand already requires isUsed(), so this reduces to: used by
                        // a different user gives 0, otherwise 1. Example: a code used by user 7
                        // while user 7 is logged in gives 1; used by user 8 it gives 0.
                        invitationLocalState = result.isUsed() && (!result.isUsed() || result.getUsedUserId() != AccountLoginManager.getInstance().getUserId()) ? 0 : 1;
                    } else {
                        // Without a login the used flag is not checked.
                        invitationLocalState = 1;
                    }
                    result.setInvitationState(invitationLocalState);
                    result.setInvitationCode(inviteCode);
                    result.setInvitationSource(source);
                    // The code is persisted only for a non-null reply.
                    PreferenceStore.getInstance().setInvitationCode(inviteCode);
                }
                // This runs for a null result too, so listeners then receive null.
                ServiceLocator.getInstance().getWalletRepository().notifyInvitation(result);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg) {
                Logger.d(TAG, "findInviteCode --> onError --> throw :: " + errorMsg);
                // Failures get state 2 and carry the error code and message, but the invitation
                // code itself is not set on this object.
                InvitationCodeInfoVo result = new InvitationCodeInfoVo();
                result.setInvitationState(2);
                result.setInvitationErrorCode(errorCode);
                result.setInvitationErrorMsg(errorMsg);
                result.setInvitationSource(source);
                ServiceLocator.getInstance().getWalletRepository().notifyInvitation(result);
            }
        });

    }

    /**
     * 请求查询邀请码
     */
    private void requestInvitationCodeInfo(String token, String inviteCode,
                                           final ResultCallback<InvitationCodeInfoVo> callback) {
        // Unwraps the server envelope. An unparsable reply gives -400 "data is null", and a
        // successful reply with empty data gives -400 "data is empty". An unsuccessful reply
        // passes on its own status and message, and transport failures pass through unchanged.
        ApiFactory.getInstance().getStatApi().sendMessage(token, inviteCode,
                new ErrorResultCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        BaseResponseVo resultVo = VoConverter.parseBaseResponse(result);
                        if (resultVo == null) {
                            Logger.d(TAG, "result == null");
                            callback.onFailure(-400, "data is null");
                            return;
                        }
                        if (resultVo.isSuccess()) {
                            String data = resultVo.getData();
                            if (TextUtils.isEmpty(data)) {
                                callback.onFailure(-400, "data is empty");
                            } else {
                                callback.onSuccess(JsonUtils.fromJson(data, InvitationCodeInfoVo.class));
                            }
                            return;
                        }
                        callback.onFailure(resultVo.getStatus(), resultVo.getMessage());
                    }

                    @Override
                    public void onFailure(Integer code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * The group entered by its code is the user's from now: kept among his groups with its card, as the login's sync
     * keeps them, before the caller opens it (the group router asks the membership, the group page shows the card).
     */
    private static void joined(final InvitationCodeGroupVo group, final ResultCallback<InvitationCodeGroupVo> callback) {
        // The patch carries only the group id, narrowed to int by the cast.
        PatchGroupVo patch = new PatchGroupVo();
        patch.setGroupId((int) group.getGroupId());
        // handed on on the app's thread, with or without the card
        final Runnable handOn = () -> new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(group));
        // Success and failure of the save both end in callback.onSuccess with the unchanged group,
        // so the caller is never told of a failed save.
        ServiceLocator.getInstance().getDeviceRepository().saveGroups(Collections.singletonList(patch), new ResultCallback<List<GroupVo>>() {
            @Override
            public void onSuccess(List<GroupVo> groups) {
                handOn.run();
            }

            @Override
            public void onFailure(Integer code, String message) {
                handOn.run();
            }
        });
    }

    @Override
    public void queryInvitationCodeGroup(String token, String inviteCode, final ResultCallback<InvitationCodeGroupVo> callback) {
        // Same envelope rules as requestInvitationCodeInfo, except that a parsed group goes
        // through joined. As a result onSuccess arrives on the main thread after the save, while
        // onFailure is called directly on whatever thread delivers the API callback.
        ApiFactory.getInstance().getStatApi().sendMessageReply(token, inviteCode, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseResponseVo resultVo = VoConverter.parseBaseResponse(result);
                if (resultVo == null) {
                    Logger.d(TAG, "result == null");
                    callback.onFailure(-400, "data is null");
                    return;
                }
                if (resultVo.isSuccess()) {
                    String data = resultVo.getData();
                    if (TextUtils.isEmpty(data)) {
                        callback.onFailure(-400, "data is empty");
                    } else {
                        joined(JsonUtils.fromJson(data, InvitationCodeGroupVo.class), callback);
                    }

                    return;
                }
                callback.onFailure(resultVo.getStatus(), resultVo.getMessage());
            }

            @Override
            public void onFailure(Integer code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
