/*
 * Tracks a local flower count for one group activity, shows it on an optional view and sends
 * single flowers to the set lecturer. The count is filled by requestFlowerCount and by pushed
 * increments once register runs, and it drops by one after each successful send. register and
 * unregister must be paired, as register installs callbacks and a cleanup listener on shared
 * singletons.
 */
package app.core;

import android.content.Context;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerBaseVo;
import com.quavivik.ralnotor.business.tgroup.flower.object.TGroupFlowerIncResVo;
import com.quavivik.ralnotor.live.R;

/** 群组中打赏礼物的管理类 */
public class TGroupFlowerPresenter {
  /**
   * May be null; every use is guarded, and requestFlowerCount and a successful send change the
   * local count only when it is non-null.
   */
  private TGroupFlowerView view;
  /** 鲜花数 */
  private int flowerCount;
  private int activityId;
  /** 讲师id */
  private int lecturerId = -1;
  private Context context;

  /**
   * Runs at the lowest listener priority and re-queries the count on each cleanup; register adds
   * this same instance and unregister removes it.
   */
  private PrioritizedCleanupListener liveStateListener =
      new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
          requestFlowerCount();
        }
      };

  public TGroupFlowerPresenter(Context context, int activityId, TGroupFlowerView view) {
    this.context = context;
    this.activityId = activityId;
    this.view = view;
  }

  /**
   * The click is reported even when checkAndSendFlower returns early, for example with no network.
   */
  public void start() {
    checkAndSendFlower();
    trackClickFlower();
  }

  /** 请求鲜花数量 */
  public void requestFlowerCount() {
    // Failures are only logged, so flowerCount keeps its previous value; on success the result
    // replaces it, e.g. a count of 4 becomes the new count.
    ServiceLocator.getInstance().getNotifyRepository().queryRewardTotal(activityId, new ResultCallback<Integer>() {
      @Override
      public void onSuccess(Integer result) {
        handleFlowerCount(result);
      }

      public void handleFlowerCount(Integer result) {
        LogUtils.debug("请求献花数量成功 result = " + result);
        if (view != null) {
          flowerCount = result;
          view.onFlowerCountChanged(result);
        }
      }

      @Override
      public void onFailure(Integer retCode, String errorMsg) {
        LogUtils.debug("请求献花数量失败 result = " + retCode + ", resultMsg = " + errorMsg);
      }
    });
  }

  public void register() {
    // This callback only refreshes the view; flowerCount is left as is, so sendFlower still checks
    // the last queried, pushed or decremented value.
    ServiceLocator.getInstance().getWalletRepository().setIntCallback(new SuccessCallback<Integer>() {
      @Override
      public void onSuccess(Integer data) {
        updateFlowerCount(data);
      }

      public void updateFlowerCount(Integer flowerCount) {
        if (view != null) {
          view.onFlowerCountChanged(flowerCount);
        }
      }
    });

    ServiceLocator.getInstance().getTaskRepository().subscribeFlowers(activityId,
        new SuccessCallback<TGroupFlowerBaseVo>() {

          @Override
          public void onSuccess(TGroupFlowerBaseVo data) {
            handleFlowerInc(data);
          }

          public void handleFlowerInc(TGroupFlowerBaseVo data) {
            if (data instanceof TGroupFlowerIncResVo) {
              TGroupFlowerIncResVo flowerIncVo = (TGroupFlowerIncResVo) data;
              // Only increment results with retCode 0 are applied. With flowerCount 3, a push of 5
              // fires onFlowerCountIncreased and then sets 5; a later push of 2 sets 2 without it.
              if (flowerIncVo.getRetCode() == 0) {
                // 鲜花数量增加
                if (flowerIncVo.getSendFlower() > flowerCount) {
                  if (view != null) {
                    view.onFlowerCountIncreased();
                  }
                }
                flowerCount = flowerIncVo.getSendFlower();
                if (view != null) {
                  view.onFlowerCountChanged(flowerCount);
                }
              }
            }
          }
        });

    ListenerManager.getInstance().addCleanupListener(liveStateListener);
  }

  /**
   * Clears the wallet callback, calls unsubscribeVideo for the same activityId, and removes the
   * cleanup listener so no further re-queries happen.
   */
  public void unregister() {
    ServiceLocator.getInstance().getWalletRepository().clearIntCallback();
    ServiceLocator.getInstance().getTaskRepository().unsubscribeVideo(activityId);
    ListenerManager.getInstance().removeCleanupListener(liveStateListener);
  }

  private void checkAndSendFlower() {
    if (!NetworkUtils.isNetworkAvailable(context)) {
      ToastUtils.show(context, context.getString(R.string.live_message_network_warning));
      return;
    }
    // 有献花权限则直接献花，未登录的情况下跳转登录
    if (GroupServiceImpl.instance.hasPowerFlag((long) activityId, 47)) {
      // Without the flag, a logged-out user is sent to login and a logged-in one is handed to the
      // view via onRequestSendFlower.
      sendFlower();
    } else if (!AccountLoginManager.getInstance().isLoggedIn()) {
      AccountLoginManager.getInstance().login(context, false, null);
    } else {
      if (view != null) {
        view.onRequestSendFlower(activityId);
      }
    }
  }

  public void sendFlower() {
    // 自己在麦上，不能给自己献花
    if (lecturerId == AccountLoginManager.getInstance().getUserId()) {
      // Checks run in this order: sending to oneself, not live (state must be 1 with live info),
      // no lecturer (-1), no flowers left; the first failing one shows its toast and ends the
      // call.
      ToastUtils.show(context,context.getString(R.string.live_tgroup_flower_mic_self));
      return;
    }
    ActivityInfo info =
        GroupServiceImpl.instance.getActivityInfo((long) activityId);
    boolean isLived = info != null && info.getActivityState() == 1
        && info.getLiveInfo() != null;
    // 未开播
    if (!isLived) {
      ToastUtils.show(context, context.getString(R.string.live_reward_not_live_tip));
      return;
    }
    // 没有讲师，不能献花
    if (lecturerId == -1) {
      ToastUtils.show(context, context.getString(R.string.live_tgroup_flower_none_lecture));
      return;
    }
    if (flowerCount <= 0) {
      ToastUtils.show(context, context.getString(R.string.live_reward_no_flower_tip));
      return;
    } else {
      if (view != null) {
        view.onSendStart();
      }
    }

    if (view != null) {
      // Disabled while the request is pending; both callbacks enable it again.
      view.setFlowerEnable(false);
    }
    // Sends a single flower (amount 1) to lecturerId.
    ServiceLocator.getInstance().getNotifyRepository()
        .requestRewardCount(activityId, lecturerId, 1, new ResultCallback<Integer>() {

          @Override
          public void onSuccess(Integer count) {
            onSendFlowerSuccess(count);
          }

          public void onSendFlowerSuccess(Integer count) {
            if (view != null) {
              // The local count drops by exactly one per success; reaching zero, e.g. from 1,
              // tells flower-state observers false.
              flowerCount--;
              view.onFlowerCountChanged(flowerCount);
              view.setSendFlowerSuccess(true);
              // 无论成功与否，都取消正在点击的标志
              view.setFlowerEnable(true);

              // 鲜花用完时通知观察者
              if (flowerCount <= 0) {
                ServiceLocator.getInstance().getTaskRepository().getFlowerState().notifyObservers(false);
              }
            }

          }

          @Override
          public void onFailure(Integer retCode, String errorMsg) {
            // 无论成功与否，都取消正在点击的标志
            if (view != null) {
              view.setFlowerEnable(true);
            }
            ToastUtils.show(context, context.getString(R.string.live_group_send_flower_fail));
          }
        });
  }

  /**
   * The initial -1 means no lecturer and blocks sendFlower; a value equal to the logged-in user's
   * id also blocks it.
   */
  public void setLecturerId(int lecturerId) {
    this.lecturerId = lecturerId;
  }

  public void sendFlowerTo(int userId, int count) {
    // Passes straight to the repository with no checks, no callback and no change to flowerCount.
    ServiceLocator.getInstance().getNotifyRepository().requestCount(userId, count);

  }

  private void trackClickFlower() {
    BIReportHelper.reportEvent(context, "click_tg_live_flower", null);
  }
}
