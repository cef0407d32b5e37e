/*
 * Toggles a user's reservation on a program. toggleReserve checks login and network, then adds a
 * reservation, cancels one, or refuses to cancel for a charge group. addReserve and cancelReserve
 * each report an analytics event and call the cache repository with the current access token. On a
 * true result they update the passed ProgramInfoVo's reserve flag and count in place, notify the
 * listener and the wallet repository, and show a success toast. Failures are mapped to toasts by
 * three known error codes, with a generic failure message otherwise.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import com.quavivik.ralnotor.business.content.vo.ProgramReverseNtfVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import java.util.HashMap;

public class ReverseContentControl {

    /**
     * Used for debug logging of failures; the error logs in the success handlers use the class
     * name as a literal string instead.
     */
    private static final String TAG = ReverseContentControl.class.getSimpleName();
    /**
     * Server error codes that get their own toast in both failure handlers; any other code falls
     * back to the generic failure toast.
     */
    private static final int CODE_DELETED = -45003;
    private static final int CODE_START_REFRESH = -45011;
    private static final int CODE_FINISH_REFRESH = -45012;

    public void toggleReserve(final Context context, final ProgramInfoVo programInfoVo, int groupId, boolean isChargeGroup, final ReserveStateListener listener) {
        // Without login this call only starts the login flow and returns; nothing is reserved or
        // cancelled, and the listener is not called.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(context, false, null);
            return;
        }
        // When offline, a short toast is shown and the method returns before any analytics event
        // is sent.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.makeToast(context, context.getResources().getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The object's current isReserve flag decides the direction, so it must match the server
        // state for the toggle to do the right thing.
        if (!programInfoVo.isReserve()) {
            addReserve(context,programInfoVo,groupId,listener);
        } else {
            // An existing reservation in a charge group cannot be cancelled here; only a toast is
            // shown and the listener is not called.
            if (!isChargeGroup) {
                cancelReserve(context, programInfoVo, groupId, listener);
            } else {
                ToastUtils.showToast(context, context.getString(R.string.cc_content_charge_group_cannot_cancel_reverse), Toast.LENGTH_SHORT);
            }
        }
    }

    private void cancelReserve(final Context context, final ProgramInfoVo programInfoVo, int groupId, final ReserveStateListener listener) {
        // The analytics event is reported before the request, so it is sent even when the
        // cancellation then fails.
        HashMap<String, Object> bu = new HashMap<>();
        bu.put("dev_type", "app");
        bu.put("programid", programInfoVo.getVideoId());
        bu.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
        bu.put("groupid", groupId);
        bu.put("cancel_time", System.currentTimeMillis());
        BIReportHelper.reportEvent(context, "Reservation_Cancel", bu);

        // toggleReserve already checked login, so this normally reads the stored token; otherwise
        // an empty token is sent.
        String oldToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            oldToken = CcAccountStore.getInstance().getAccessToken();
        }

        ServiceLocator.getInstance().getCacheRepository().cancelReserve(oldToken, programInfoVo.getVideoId(), ObserverWrappers.adaptResultListener(
                new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // A false result is treated as no change: no state update, listener call,
                        // wallet notification or toast.
                        if (data) {
                            programInfoVo.setReserve(false);
                            // The count is derived locally instead of being read back from the
                            // server, e.g. 5 becomes 4.
                            int reserveCount = programInfoVo.getReserveCount() - 1;

                            programInfoVo.setReserveCount(reserveCount);
                            // The listener receives the same count that was just stored on
                            // programInfoVo.
                            listener.onReserveChanged(false, reserveCount);

                            try {
                                // The wallet notification needs a numeric program id; a
                                // non-numeric video id skips only this notification and logs the
                                // error, while the state change and success toast still happen.
                                long vid = Long.parseLong(programInfoVo.getVideoId());
                                ProgramReverseNtfVo reverseNtfVo = new ProgramReverseNtfVo();
                                reverseNtfVo.setProgramId(vid);
                                reverseNtfVo.setReversed(false);
                                ServiceLocator.getInstance().getWalletRepository().notifyProgrammeReverse(reverseNtfVo);
                            } catch (NumberFormatException ex) {
                                Logger.error("ReverseContentControl", ex.getMessage());
                            }
                            ToastUtils.showToast(context, context.getString(R.string.cc_content_cancel_reverse_success), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        Logger.debug(TAG, "code : >>" + errorCode + "  message : >>" + errorMessage);
                        // Cancel and add handle the same codes and differ only in the message text
                        // for CODE_FINISH_REFRESH and for the generic failure.
                        if (errorCode == CODE_DELETED) {
                            ToastUtils.showToast(context, context.getString(R.string.cc_content_program_delete), Toast.LENGTH_SHORT);
                        } else if (errorCode == CODE_START_REFRESH) {
                            ToastUtils.showToast(context, context.getString(R.string.cc_content_program_start_refresh), Toast.LENGTH_SHORT);
                        } else if (errorCode == CODE_FINISH_REFRESH) {
                            ToastUtils.showToast(context, context.getString(R.string.cc_content_program_finish_refresh), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.cc_content_cancel_reverse_fail), Toast.LENGTH_SHORT);
                        }

                    }
                }
        ));
    }

    private void addReserve(final Context context, final ProgramInfoVo programInfoVo, int groupId,final ReserveStateListener listener) {
        // Same report fields as a cancellation, but under the event name "Reservation_Class" with
        // the timestamp stored as res_time.
        HashMap<String, Object> bu = new HashMap<>();
        bu.put("dev_type", "app");
        bu.put("programid", programInfoVo.getVideoId());
        bu.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
        bu.put("groupid", groupId);
        bu.put("res_time", System.currentTimeMillis());
        BIReportHelper.reportEvent(context, "Reservation_Class", bu);

        String oldToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            oldToken = CcAccountStore.getInstance().getAccessToken();
        }

        // The token is chosen as in cancelReserve; reserveProgram reports a Boolean result through
        // the same wrapped callback.
        ServiceLocator.getInstance().getCacheRepository().reserveProgram(oldToken, programInfoVo.getVideoId(), ObserverWrappers.adaptResultListener(
                new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (data) {
                            programInfoVo.setReserve(true);
                            // Derived locally like the cancel case, e.g. 5 becomes 6.
                            int reserveCount = programInfoVo.getReserveCount() + 1;

                            programInfoVo.setReserveCount(reserveCount);
                            listener.onReserveChanged(true, reserveCount);
                            try {
                                // As in cancelReserve, a non-numeric video id skips only the
                                // wallet notification.
                                long vid = Long.parseLong(programInfoVo.getVideoId());
                                ProgramReverseNtfVo reverseNtfVo = new ProgramReverseNtfVo();
                                reverseNtfVo.setProgramId(vid);
                                reverseNtfVo.setReversed(true);
                                ServiceLocator.getInstance().getWalletRepository().notifyProgrammeReverse(reverseNtfVo);
                            } catch (NumberFormatException ex) {
                                Logger.error("ReverseContentControl", ex.getMessage());
                            }
                            ToastUtils.showToast(context, context.getString(R.string.cc_content_reverse_program_success), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                        Logger.debug(TAG, "code : >>" + errorCode + "  message : >>" + errorMessage);
                        if (errorCode == CODE_DELETED) {
                            ToastUtils.showToast(context, context.getString(R.string.cc_content_program_delete), Toast.LENGTH_SHORT);
                        } else if (errorCode == CODE_START_REFRESH) {
                            ToastUtils.showToast(context, context.getString(R.string.cc_content_program_start_refresh), Toast.LENGTH_SHORT);
                        } else if (errorCode == CODE_FINISH_REFRESH) {
                            // Unlike cancelReserve, CODE_FINISH_REFRESH shows the retry message
                            // here.
                            ToastUtils.showToast(context, context.getString(R.string.cc_content_program_finish_retry), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.cc_content_reverse_program_fail), Toast.LENGTH_SHORT);
                        }

                    }
                }
        ));
    }

}
