/*
 * Handles sending flowers in a group live activity and keeps the displayed flower count in
 * flowerCount. registerCallbacks loads the total once. unregisterCallbacks installs the wallet
 * callback and the flower subscription that push later counts, and refreshFlowerInfo clears the
 * wallet callback and the activity's video subscription. A click runs checkAndSendFlower, which
 * checks the network, a permission flag and login, after which sendFlower validates the target and
 * the live state and sends one flower. Every result goes to the TGroupFlowerView listener, and
 * each listener call is skipped while it is null.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerBaseVo;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerIncResVo;
import com.quavivik.ralnotor.live.R;

public class TGroupFlowerPresenter2 {
    
    private Context context;
    private int activityId;
    /**
     * Last known count: set by the initial query and by flower pushes, and decremented after each
     * successful send.
     */
    private int flowerCount;
    private TGroupFlowerView listener;
    /**
     * -1 means no target, and sendFlower refuses to send until setTargetUserId sets one.
     */
    private int targetUserId = -1;

    public TGroupFlowerPresenter2(Context context, int activityId, TGroupFlowerView listener) {
        this.context = context;
        this.activityId = activityId;
        this.listener = listener;
    }

    /**
     * 赠送按钮点击
     */
    public void onFlowerClick() {
        // The click is reported whether or not a flower is sent.
        checkAndSendFlower();
        trackFlowerClick();
    }

    /**
     * 请求献花数量
     */
    public void registerCallbacks() {
        ServiceLocator.getInstance().getNotifyRepository()
                .queryRewardTotal(activityId, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        onFlowerCountLoaded(result);
                    }

                    public void onFlowerCountLoaded(Integer result) {
                        Logger.info("请求献花数量成功 result = " + result);
                        // With no listener attached, the loaded count is not stored in flowerCount
                        // either.
                        if (listener != null) {
                            flowerCount = result;
                            listener.onFlowerCountChanged(result);
                        }
                    }

                    @Override
                    public void onFailure(Integer result, String errMsg) {
                        // Failures are only logged, and flowerCount keeps its value.
                        Logger.info("请求献花数量失败 result = " + result + ", resultMsg = " + errMsg);
                    }
                });
    }

    /**
     * 监听鲜花数量变化
     */
    public void unregisterCallbacks() {
        // 鲜花数更新回调
        ServiceLocator.getInstance()
                .getWalletRepository()
                .setIntCallback(new SuccessCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        updateFlowerCount(result);
                    }

                    // Wallet pushes go straight to the listener without updating flowerCount.
                    public void updateFlowerCount(Integer result) {
                        if (listener != null) {
                            listener.onFlowerCountChanged(result);
                        }
                    }
                });

        // 收获鲜花回调
        ServiceLocator.getInstance().getTaskRepository().subscribeFlowers(activityId, new SuccessCallback<TGroupFlowerBaseVo>() {
            @Override
            public void onSuccess(TGroupFlowerBaseVo result) {
                handleFlowerInfo(result);
            }

            public void handleFlowerInfo(TGroupFlowerBaseVo flowerInfo) {
                // Other result types and non-zero return codes are ignored.
                if (flowerInfo instanceof TGroupFlowerIncResVo) {
                    TGroupFlowerIncResVo flowerIncInfo = (TGroupFlowerIncResVo)flowerInfo;
                    if (flowerIncInfo.getRetCode() == 0) {
                        // The comparison happens before flowerCount is overwritten. Example: with
                        // 3 cached, a push of 5 fires onFlowerCountIncreased and then
                        // onFlowerCountChanged(5), while a push of 2 only reports the new value.
                        if (flowerIncInfo.getSendFlower() > flowerCount) {
                            if (listener != null) {
                                listener.onFlowerCountIncreased();
                            }
                        }

                        flowerCount = flowerIncInfo.getSendFlower();
                        if (listener != null) {
                            listener.onFlowerCountChanged(flowerCount);
                        }
                    }
                }
            }
        });
    }

    public void refreshFlowerInfo() {
        ServiceLocator.getInstance().getWalletRepository().clearIntCallback();
        ServiceLocator.getInstance().getTaskRepository().unsubscribeVideo(activityId);
    }

    /**
     * 发送鲜花相关的逻辑判断
     */
    private void checkAndSendFlower() {
        // 网络检测
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.makeText(context,
                    context.getString(R.string.live_message_network_warning), Toast.LENGTH_SHORT).show();
            return;
        }

        // 是否有权限
        if (GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(activityId), 47)) {
            sendFlower();
        }
        // 进行登录操作
        else if (!isLoggedIn()) {
            AccountLoginManager.getInstance().login(context, false, null);
        }
        else if (listener != null) {
            listener.onRequestSendFlower(activityId);
        }
    }

    /**
     * 发送献花
     */
    public void sendFlower() {

        // 自己的鲜花自己无法赠送
        if (targetUserId == AccountLoginManager.getInstance().getUserId()) {
            ToastUtils.makeText(context,
                    context.getString(R.string.live_tgroup_flower_mic_self), Toast.LENGTH_SHORT).show();
            return;
        }

        // 群内鲜花，群没有开课也是无法赠送的
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(Long.valueOf(activityId));
        // The activity counts as live only when its info exists, its state equals 1 and it carries
        // live info.
        boolean hasLive = activityInfo != null &&
                activityInfo.getActivityState() == 1 &&
                activityInfo.getLiveInfo() != null;
        // The missing-target check and the live check share one message.
        if (targetUserId == -1 || !hasLive) {
            ToastUtils.makeText(context,
                    context.getString(R.string.live_tgroup_flower_none_lecture), Toast.LENGTH_SHORT).show();
            return;
        }

        // The button stays disabled until a result arrives; only the failure path re-enables it
        // here.
        if (listener != null) {
            listener.onSendStart();
        }
        if (listener != null) {
            listener.setFlowerEnable(false);
        }

        // Requests a single flower for targetUserId in this activity.
        ServiceLocator.getInstance().getNotifyRepository()
                .requestRewardCount(activityId, targetUserId, 1, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        onSendSuccess(result);
                    }

                    public void onSendSuccess(Integer result) {
                        if (listener != null) {
                            // The pre-decrement hands the listener the reduced count, so 5 becomes
                            // 4. The decrement is skipped when no listener is attached.
                            listener.onFlowerCountChanged(--flowerCount);
                            listener.setSendFlowerSuccess(true);
                        }
                    }

                    @Override
                    public void onFailure(Integer result, String errMsg) {
                        if (listener != null) {
                            listener.setFlowerEnable(true);
                        }
                        ToastUtils.makeText(context, context.getString(R.string.live_group_send_flower_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 设置目标userId
     */
    public void setTargetUserId(int userId) {
        targetUserId = userId;
    }

    public void requestFlowerBatch(int userId, int count) {
        // Forwards user and count unchanged; nothing here updates flowerCount or waits for a
        // result.
        ServiceLocator.getInstance().getNotifyRepository().requestCount(userId, count);
    }

    /**
     * 是否登录
     */
    private boolean isLoggedIn() {
        return AccountLoginManager.getInstance().isLoggedIn();
    }

    private void trackFlowerClick() {
        BIReportHelper.reportEvent(context, "click_tg_live_flower", null);
    }
}
