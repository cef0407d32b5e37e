/*
 * Handles the subscribe button for a programme. toggleSubscribe sends logged-out users to login
 * first. Otherwise it confirms and runs an unsubscribe, runs a subscribe directly, or, for a
 * chargeable programme whose group the user is not in, hands off to the purchase callback or the
 * live dialog. Subscribe and unsubscribe query the cache repository with the user's access token.
 * On a true result they publish a ProgrammeSubscribeNtfVo through the wallet repository, and on
 * other outcomes they show a toast. The context and sourceType given at construction serve
 * dialogs, toasts and tracking.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeSubscribeNtfVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.widget.BottomItemDialog;

public class ProgrammeSubscribeHelper {
    private Context context;
    /**
     * Passed unchanged to every menu-click tracking call.
     */
    private int sourceType;
    /**
     * Optional. When set, it replaces the live dialog for chargeable programmes.
     */
    private PurchaseCallback callback;

    public ProgrammeSubscribeHelper(Context context, int sourceType) {
        this.context = context;
        this.sourceType = sourceType;
    }

    public Context getContext() {
        return context;
    }

    public void setCallback(PurchaseCallback callback) {
        this.callback = callback;
    }

    /**
     * model is read only on the subscribe path, to check group membership; position is used only
     * for tracking.
     */
    public void toggleSubscribe(ProgramInfoVo model, int position, ProgrammeItem2Vo programme) {
        ProgramInfoVo programInfo = model;

        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(context, false, null);
            return;
        }

        if (programme.isHasSubscribe()) {
            ProgramTracker.trackMenuClick(getContext(), programme, "unsub", position, sourceType);

            showUnsubscribeDialog(programme.getSeriesId());

        } else {
            /**
             * 1.已经购买过(自身为群组成员)的不需要重新付费
             * 2.只有收费的才显示收费窗口
             */
            boolean amIGroupMember = programInfo.amIGroupMember();
            // Group members and free programmes subscribe at once; otherwise payment has to come
            // first.
            if (amIGroupMember || !programme.isCharge()) {
                ProgramTracker.trackMenuClick(getContext(), programme, "subscribe", position, sourceType);
                subscribe(programme.getSeriesId());
            } else {
                if (callback != null){
                    callback.onChargeRequired();
                }else{
                    // Without a callback, a registered DialogNavigator opens the programme's
                    // group. Nothing happens if none is registered.
                    DialogNavigator dialogNavigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
                    if (dialogNavigator != null){
                        dialogNavigator.openLive(getContext(), programme.getGroupId());
                    }
                }
            }
        }
    }
    public interface PurchaseCallback {

        public void onChargeRequired();
    }


    /**
     * Only the first dialog item (pos 0) confirms the unsubscribe; choosing any other item does
     * nothing here.
     */
    private void showUnsubscribeDialog(final long seriesId) {

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();

        builder.setContext(getContext()).setTitle(getContext()
                .getResources().getString(R.string.cc_content_programme_unsubscribe_confirm_title))
                .setItems(getContext().getResources().getStringArray(R.array.cc_content_programme_subscribe_confirm))
                .setLineHeight(5).setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos == 0) {
                    unsubscribe(seriesId);
                }
            }
        });

        builder.build().show();
    }

    /**
     * A true result marks the series subscribed through the wallet repository and shows a success
     * toast, while false shows the retry tip. The callback returns early if the context is gone.
     */
    private void subscribe(final long seriesId) {
        ServiceLocator.getInstance().getCacheRepository().checkProgramOwner(getLoginId(), seriesId, ObserverWrappers.adaptResultListener(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (getContext() == null) {
                    return;
                }

                if (result) {
                    ProgrammeSubscribeNtfVo subscribeNtfVo = new ProgrammeSubscribeNtfVo();
                    subscribeNtfVo.setProgrammeId(seriesId);
                    subscribeNtfVo.setSubscribe(true);
                    ServiceLocator.getInstance().getWalletRepository().notifyProgrammeSubscribe(subscribeNtfVo);

                    ToastUtils.showToast(getContext(), getStringById(R.string.cc_content_programme_subscribe_success));
                } else {
                    ToastUtils.showToast(getContext(), getStringById(R.string.cc_pubres_network_retry_tip));
                }
            }

            @Override
            public void onFailure(Integer reason, String exception) {

                // A failure shows the resolver's message for the reason code, or the retry tip
                // when the resolver returns null.
                String subMsg = ErrorMessageResolver.getMessage(context, reason);
                if (subMsg != null) {
                    ToastUtils.makeText(context, subMsg, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(context, getStringById(R.string.cc_pubres_network_retry_tip), Toast
                            .LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Unlike subscribe, a successful unsubscribe shows no toast. A false result or a failure shows
     * the retry tip.
     */
    private void unsubscribe(final long seriesId) {
        ServiceLocator.getInstance().getCacheRepository().checkProgramStatus(getLoginId(), seriesId, ObserverWrappers.adaptResultListener(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (getContext() == null) {
                    return;
                }

                if (result) {
                    ProgrammeSubscribeNtfVo subscribeNtfVo = new ProgrammeSubscribeNtfVo();
                    subscribeNtfVo.setProgrammeId(seriesId);
                    subscribeNtfVo.setSubscribe(false);
                    ServiceLocator.getInstance().getWalletRepository().notifyProgrammeSubscribe(subscribeNtfVo);
                } else {
                    ToastUtils.showToast(getContext(), getStringById(R.string.cc_pubres_network_retry_tip));
                }

            }

            @Override
            public void onFailure(Integer reason, String exception) {
                ToastUtils.showToast(getContext(), getStringById(R.string.cc_pubres_network_retry_tip));
            }
        }));
    }

    /**
     * Returns the access token when logged in, otherwise an empty string.
     */
    private String getLoginId() {
        return AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
    }

    /**
     * Needs a non-null context; callers in the async callbacks check this first.
     */
    private String getStringById(int id) {
        return getContext().getString(id);
    }
}
