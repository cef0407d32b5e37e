package app.core;

import com.quavivik.ralnotor.model.business.InvitationCodeGroupVo;

/**
 * Group invitation codes: found in the clipboard or in typed text, looked up (the result goes to
 * NotifyHub.notifyInvitation) and used to join the code's group. ServiceLocator.getFileRepository
 * hands out the implementation, InvitationCodeManager.
 */
public interface InvitationCodeApi {

    void checkClipboardForInviteCode();

    String extractInvitationCode(String content);

    void queryInvitationCodeInfo(String inviteCode, String source);

    void queryInvitationCodeGroup(String token, String inviteCode, ResultCallback<InvitationCodeGroupVo> callback);
}
