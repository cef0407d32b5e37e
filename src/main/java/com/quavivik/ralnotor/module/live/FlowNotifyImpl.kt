/*
 * Listens for live-session notifications about one group and reacts by closing the live view,
 * refreshing the flow model, tracking the user's mic state in AppState flag M, and showing toasts.
 * initGroupId must run first, because every group-scoped callback compares incoming ids with
 * groupId and registerListener hands that id to the task repository with each callback.
 * unregisterListener passes the same callback objects to the repository's counterpart methods and
 * drops the lifecycle listener and hand-state observer. Most shutdown paths funnel into
 * closeLiveIfCurrent, which tears down media and flow only while this group's flow is displaying,
 * then unregisters.
 */
package com.quavivik.ralnotor.module.live

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.ralnotor.module.group.ActivityInfo
import com.ralnotor.module.group.ActivityInfoLiveInfo
import com.quavivik.ralnotor.account.network.NetworkStatus
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.business.logic.`object`.FlowInfo
import com.quavivik.ralnotor.business.logic.`object`.GroupNotifyInfo
import com.quavivik.ralnotor.business.logic.`object`.TGroupStopLiveNotifyInfo
import com.quavivik.ralnotor.business.logic.`object`.TGroupVideoNotify
import com.quavivik.ralnotor.business.logic.`object`.TGroupWBAuthorizeNotify
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupMicListVo
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.live.flow.FlowStatus
import com.quavivik.ralnotor.live.flow.model.FlowModel
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo
import com.quavivik.ralnotor.model.business.group.TGroupLiveInfoVo
import app.core.AccountLoginManager
import app.core.EvaluateStatusManager
import app.core.AppEnvironment
import app.core.BIReportBuilder
import app.core.ConfigBroadcaster
import app.core.ConnectivityHelper
import app.core.FlowManager
import app.core.FlowServiceImpl
import app.core.GroupServiceImpl
import app.core.AppState
import app.core.ListenerManager
import app.core.Logger
import app.core.MediaServiceImpl
import app.core.ObserverWrappers
import app.core.OnFlowNotify
import app.core.PrioritizedLifecycleListener
import app.core.PrioritizedNetworkListener
import app.core.SuccessCallback
import app.core.ServiceLocator
import app.core.SimpleAction
import app.core.ToastUtils
import app.core.VibrationUtil
import app.core.WhiteboardUtils
import java.util.Observable
import java.util.Observer

/**
 * Implements java.util.Observer so it can be attached to the task repository's hand-state
 * observable, whose notifications arrive in update.
 */
class FlowNotifyImpl(context: Context) : OnFlowNotify, java.util.Observer {
    /**
     * Stays 0 until initGroupId runs, so events received before then only match group 0.
     */
    private var groupId: Long = 0
    private val appContext = context
    /**
     * Points at the shared VideoNotifyCallback object, which holds no reference to this instance
     * and so never looks at groupId.
     */
    private val videoCallBack: SuccessCallback<TGroupVideoNotify> = VideoNotifyCallback

    /**
     * Ignores notifications for other groups. Close always closes the live view. OpenTypeChanged
     * closes it only when the stored group has openType 1 and the user's identity is 5 or 6.
     * Refresh rebuilds a FlowModel and pushes it through updateFlow.
     */
    private val groupLiveCallBack: SuccessCallback<GroupNotifyInfo>
            = ObserverWrappers.adaptSingleListener(object : SuccessCallback<GroupNotifyInfo> {
        override fun onSuccess(info: GroupNotifyInfo?) {
            if (null != info && info.getGroupId() == groupId) {
                if (info.getNotifyType() == GroupNotifyInfo.NotifyType.Close) {
                    Logger.d(TAG, "live group closed")
                    //消息通知直播关闭
                    closeLiveIfCurrent()
                } else if (info.getNotifyType() === GroupNotifyInfo.NotifyType.OpenTypeChanged) {
                    Logger.d(TAG, "live group open type changed")
                    // If either the stored group or the self user is missing, the condition below
                    // fails and the live view stays open.
                    val vo = ServiceLocator.getInstance().getLogRepository().getGroup(info.getGroupId())
                    val selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(groupId)
                    val user = selfInfo?.getUser()
                    if (vo != null && vo.openType == 1 && user != null
                            && (user.identity.toInt() == 5 || user.identity.toInt() == 6)) {
                        closeLiveIfCurrent()
                    }
                } else if (info.getNotifyType() === GroupNotifyInfo.NotifyType.Refresh) {
                    Logger.d(TAG, "live group refresh")
                    val activityInfo: ActivityInfo? = GroupServiceImpl.instance.getActivityInfo(groupId)
                    val model: FlowModel = FlowModel()
                    val groupStatus: AppState = AppState.getInstance()
                    if (groupStatus.isFlagI()) {
                        model.setStatus(FlowStatus.PAUSE)
                    } else {
                        model.setStatus(FlowStatus.LIVE)
                    }
                    model.setGroupId(groupId)
                    // The image url is set only when both activity info and its live info exist;
                    // otherwise the model keeps whatever url a new FlowModel starts with.
                    if (null != activityInfo) {
                        if (null != activityInfo.getLiveInfo()) {
                            val liveInfo: ActivityInfoLiveInfo = activityInfo.getLiveInfo()
                            model.setUrl(liveInfo.getImageUrl())
                        }
                    }
                    FlowServiceImpl.INSTANCE.updateFlow(model)
                }
            }
        }
    })

    /**
     * Takes no group check; any Close notice clears flag D, closes this group's live view if it is
     * showing, then resets FlowManager and stops the "live" flow.
     */
    private val groupStopActivityCallBack: SuccessCallback<GroupNotifyInfo>
            = ObserverWrappers.adaptSingleListener(object : SuccessCallback<GroupNotifyInfo> {
        override fun onSuccess(info: GroupNotifyInfo?) {
            if (info?.getNotifyType() === GroupNotifyInfo.NotifyType.Close) {
                Logger.d(TAG, "live group auto close")
                unregisterListener()
                AppState.getInstance().setFlagD(false)
                closeLiveIfCurrent()
                FlowManager.reset()
                FlowManager.stopFlow("live")
            }
        }
    })

    /**
     * vo.groupId is an Int, so it is compared with groupId converted to Int. A live info with a
     * non-empty id resets evaluating, stores the id as content id, and starts flow 1 with the
     * delay from getEvaluatePopTipsTime.
     */
    private val groupLiveInfoChangedNotify: SuccessCallback<GroupLiveInfoChangedVo>
         = ObserverWrappers.adaptSingleListener(object : SuccessCallback<GroupLiveInfoChangedVo> {
        override fun onSuccess(vo: GroupLiveInfoChangedVo?) {
            if (null != vo && vo.groupId == groupId.toInt() && null != vo.groupLiveInfoVo) {
                val groupLiveInfoVo: TGroupLiveInfoVo = vo.groupLiveInfoVo
                if (!TextUtils.isEmpty(groupLiveInfoVo.getId())) {
                    val evaluateStatus = EvaluateStatusManager.getInstance()
                    evaluateStatus.setEvaluating(false)
                    evaluateStatus.setContentId(groupLiveInfoVo.getId())
                    FlowManager.startFlow(1, getEvaluatePopTipsTime(groupId), "live")
                }
            }
        }
    })

    /**
     * Stops the "class" flow, not "live", when the stop notice names this group.
     */
    private val stopLiveNotifyCallback: SuccessCallback<TGroupStopLiveNotifyInfo>
            = ObserverWrappers.adaptSingleListener(object : SuccessCallback<TGroupStopLiveNotifyInfo> {
        override fun onSuccess(info: TGroupStopLiveNotifyInfo?) {
            Logger.d(TAG, "stopLiveNotifyCallback")
            if (info != null && info.groupId == groupId) {
                FlowManager.stopFlow("class")
            }
        }
    })

    /**
     * Registered at LOWEST priority. The super call runs first, and only the none status closes
     * the live view.
     */
    private val networkStatusChangedListener: PrioritizedNetworkListener =
            object : PrioritizedNetworkListener(ListenerPriority.LOWEST) {
                override fun onNetworkStatusChanged(context: Context?, status: NetworkStatus?) {
                    super.onNetworkStatusChanged(context, status)
                    if (NetworkStatus.none == status) {
                        closeLiveIfCurrent()
                    }
                }
            }

    /**
     * Going to the foreground only logs; going to the background or closing both close the live
     * view, if this group's flow is showing.
     */
    private val connectChangedListener: PrioritizedLifecycleListener = object : PrioritizedLifecycleListener(ListenerPriority.LOWEST) {
        override fun onForeground() {
            Logger.i(TAG, "connected...")
        }

        override fun onBackground() {
            Logger.i(TAG, "connectIng...")
            closeLiveIfCurrent()
        }

        override fun onClose() {
            Logger.i(TAG, "connectBroken...")
            closeLiveIfCurrent()
        }
    }

    /**
     * Shows a toast only to the user the notice targets. The text is the operator name followed by
     * the default whiteboard string.
     */
    private val groupWBAuthorizeNotifyCallBack: SuccessCallback<TGroupWBAuthorizeNotify> = ObserverWrappers.adaptSingleListener(object : SuccessCallback<TGroupWBAuthorizeNotify> {
        override fun onSuccess(notify: TGroupWBAuthorizeNotify?) {
            val userId: Int = AccountLoginManager.getInstance().getUserId()
            if (notify != null && userId == notify.getUserID()) {
                val text: String = WhiteboardUtils.getOperatorName(notify) + appContext.resources.getString(R.string.live_wb_default_text)
                val toast = ToastUtils.makeText(appContext, text, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    })

    /**
     * Same as the authorize toast, but it also requires a positive operator id and uses the end
     * text.
     */
    private val groupWBDeAuthorizeNotifyCallBack: SuccessCallback<TGroupWBAuthorizeNotify> = ObserverWrappers.adaptSingleListener(object : SuccessCallback<TGroupWBAuthorizeNotify> {
        override fun onSuccess(notify: TGroupWBAuthorizeNotify?) {
            val userId: Int = AccountLoginManager.getInstance().getUserId()
            if (notify != null && userId == notify.getUserID() && notify.getOperatorId() > 0) {
                val text: String = WhiteboardUtils.getOperatorName(notify) + appContext.resources.getString(R.string.live_wb_end_text)
                val toast = ToastUtils.makeText(appContext, text, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    })

    /**
     * A null list clears flag M and reports "type_null". Otherwise it reports the change type,
     * whether the change is about the current user, and the user id, then dispatches on the type.
     */
    private var micCallBack: SuccessCallback<TGroupMicListVo> = ObserverWrappers.adaptSingleListener(object : SuccessCallback<TGroupMicListVo> {
        override fun onSuccess(vo: TGroupMicListVo?) {
            if (vo == null) {
                AppState.getInstance().setFlagM(false)
                //上报
                BIReportBuilder.create().initEvent(appContext, "event_mic_change")
                        .addParam("event_change_type", "type_null")
                        .sendEvent()
                return
            }
            val isMyself: Boolean = AccountLoginManager.getInstance().getUserId() == vo.getUserId()
            //上报
            val changeType = vo.type.toString()
            val reportBuilder: BIReportBuilder = BIReportBuilder.create().initEvent(appContext, "event_mic_change")
                    .addParam("event_change_type", changeType)
                    .addParam("is_myself", isMyself)
            reportBuilder.addParam("userid", AccountLoginManager.getInstance().getUserId()).sendEvent()
            when (vo.getType()) {
                // fromInviteMic is false here, so only flag M follows the list and micUp never
                // runs.
                TGroupMicListVo.Type.change, TGroupMicListVo.Type.move -> {
                    handleMicListChanged(vo, false)
                }
                // Acts only for the current user, and only when joinLive succeeds; then micUp can
                // run if the user is in the list.
                TGroupMicListVo.Type.otherUp -> {
                    if (isMyself) {
                        // 只有加入直播成功后才处理邀请上麦
                       if (MediaServiceImpl.INSTANCE.joinLive(groupId)){
                            handleMicListChanged(vo, true)
                        }else{
                           Logger.i("INVITED_MIC_VIDEO","FlowNotifyImpl ignore invite mic [join live: false]")
                       }
                    }
                }
                // Only the current user gets the timeout toast and has flag M cleared.
                TGroupMicListVo.Type.timeout -> {
                    if (isMyself) {
                        Logger.d(TAG, "micCallBack: Mic down auto")
                        ToastUtils.makeText(appContext, R.string.live_toast_mic_down_time_out, Toast.LENGTH_SHORT).show()
                        AppState.getInstance().setFlagM(false)
                    }
                }
                // Clear resets flag M whoever the notice is about.
                TGroupMicListVo.Type.clear -> {
                    AppState.getInstance().setFlagM(false)
                }
                // Clears flag M only when the current user is the one taken down.
                TGroupMicListVo.Type.otherDown -> {
                    if (isMyself)
                        AppState.getInstance().setFlagM(false)
                }
                // These types are logged and otherwise ignored.
                TGroupMicListVo.Type.micDown, TGroupMicListVo.Type.micUp -> {
                    Logger.w(TAG, "micCallBack: type = micDown、micUp, 未做处理")
                }
                TGroupMicListVo.Type.unknown -> {
                    Logger.w(TAG, "micCallBack: type = unknown, 未做处理")
                }
                else -> {
                }
            }
        }
    })

    /**
     * Ignores the payload and closes only when the flow service's current group is this one.
     */
    private val closeFlowNotify: SuccessCallback<FlowInfo> = ObserverWrappers.adaptSingleListener(object : SuccessCallback<FlowInfo> {
        override fun onSuccess(info: FlowInfo?) {
            if (FlowServiceImpl.INSTANCE.flowGroupId() == groupId) {
                closeLiveIfCurrent()
            }
        }
    })

    private fun micUp() {
        Logger.d(TAG, "micCallBack: Mic up")
        val isMaster: Boolean = AppState.getInstance().isFlagI()
        if (isMaster)
        {
            val string: String = appContext.resources.getString(R.string.live_program_mic_up_tip)
            showMicTip(string)
        }
        VibrationUtil.vibrate(appContext, 100L)
        val connectivity = ConnectivityHelper.get(appContext)
        if (connectivity.isForeground) {
            ToastUtils.makeText(appContext, R.string.live_toast_mic_up_by_other, Toast.LENGTH_SHORT).show()
        } else {
            // The config is read again after the null check, so this relies on getApiConfig
            // returning the same non-null value twice.
            if (AppEnvironment.getInstance().getApiConfig() != null) {
                AppEnvironment.getInstance().getApiConfig().onUnreadCount(appContext, 1999)
            }
        }
    }

    private fun micDown() {
        Logger.d(TAG, "micCallBack: Mic down")
        // Pauses video only; callers set flag M themselves.
        MediaServiceImpl.INSTANCE.pauseVideo()
    }

    /**
     * 显示有用户被抱麦提示
     */
    private fun showMicTip(title: String) {
        // The tip uses the given title and the common_known label, and is handed to the wallet
        // repository's notifyAction.
        val action = SimpleAction(title, appContext.resources.getString(R.string.common_known))
        ServiceLocator.getInstance().getWalletRepository().notifyAction(action)
    }

    /**
     * popTipsTime is scaled by 1000, e.g. 30 gives 30000. If activity info, live info or settings
     * is missing, it returns 600000.
     */
    private fun getEvaluatePopTipsTime(groupId: Long): Long {
        val info = GroupServiceImpl.instance.getActivityInfo(groupId)
        if (info != null && info.getLiveInfo() != null) {
            val liveInfo = info.getLiveInfo()
            if (liveInfo.getSettings() != null) {
                val settings = liveInfo.getSettings()
                return settings.popTipsTime * 1000L
            }
        }
        return 600000L //10分钟
    }

    /**
     * If mics is null or empty, this always clears flag M and pauses video. Otherwise inMic starts
     * false and is set only when the user is in the list, so flag M follows the list.
     */
    private fun handleMicListChanged(vo: TGroupMicListVo, fromInviteMic: Boolean) {
        if (vo.mics == null || vo.mics.size == 0) {
            AppState.getInstance().setFlagM(false)
            micDown()
            BIReportBuilder.create().initEvent(appContext, "event_mic_handle")
                    .addParam("mic_data", "type_null")
                    .sendEvent()
            return
        }
        var inMic = false
        // Ids are compared as strings: user 42 matches a mic whose userid prints as "42". Null
        // entries are skipped, and the loop stops at the first match.
        val userId: String = AccountLoginManager.getInstance().getUserId().toString()
        for (micUpVo in vo.getMics()) {

            // 判断自己是否在麦上
            if (micUpVo != null && TextUtils.equals(userId, micUpVo.getUserid().toString())) {
                inMic = true
                break
            }
        }
        // Set even when false, so dropping out of the list clears flag M.
        AppState.getInstance().setFlagM(inMic)
        if (inMic && fromInviteMic) {
            micUp()
        }

        // Reports the same inMic value under both in_audio and in_mic, along with the whole list
        // as text.
        BIReportBuilder.create().initEvent(appContext, "event_mic_handle")
                .addParam("in_audio", inMic)
                .addParam("in_mic", inMic)
                .addParam("mic_data", vo.toString())
                .addParam("userid", userId)
                .sendEvent()
    }


    /**
     * Must be called before registerListener, because registration passes the current groupId into
     * each fetch call.
     */
    override fun initGroupId(groupId: Long) {
        this.groupId = groupId
    }

    /**
     * Attaches this observer to the hand-state, hands each group-scoped callback and the groupId
     * to the task repository, and adds the lifecycle listener.
     */
    override fun registerListener() {
        ServiceLocator.getInstance().getTaskRepository().getHandState().addObserver(this)
        ServiceLocator.getInstance().getTaskRepository().fetchVideoNotify(groupId, videoCallBack)
        ServiceLocator.getInstance().getTaskRepository().fetchMicList(groupId, micCallBack)
        ServiceLocator.getInstance().getTaskRepository().fetchGroupNotifyB(groupId, groupLiveCallBack)
        ServiceLocator.getInstance().getTaskRepository().fetchGroupNotifyC(groupId, groupStopActivityCallBack)
        ListenerManager.getInstance().addLifecycleListener(connectChangedListener)
        ServiceLocator.getInstance().getTaskRepository().fetchStopLiveInfo(groupId, stopLiveNotifyCallback)
        ServiceLocator.getInstance().getTaskRepository().fetchQuizAuthorize(groupId, groupWBAuthorizeNotifyCallBack)
        ServiceLocator.getInstance().getTaskRepository().fetchWbAuthorize(groupId, groupWBDeAuthorizeNotifyCallBack)
        ServiceLocator.getInstance().getTaskRepository().fetchLiveInfo(groupId, groupLiveInfoChangedNotify)

        ServiceLocator.getInstance().getTaskRepository().fetchFlowInfo(groupId, closeFlowNotify)
    }


    /**
     * Can run more than once, since closeLiveIfCurrent calls it after the stop-activity callback
     * already has. Each call repeats the same repository calls with the same callbacks.
     */
    override fun unregisterListener() {
        ServiceLocator.getInstance().getTaskRepository().getHandState().deleteObserver(this)
        ServiceLocator.getInstance().getTaskRepository().subscribeMicListChange(micCallBack)
        ServiceLocator.getInstance().getTaskRepository().fetchGroupNotifyA(groupId, groupLiveCallBack)
        ServiceLocator.getInstance().getTaskRepository().fetchGroupNotifyD(groupId, groupStopActivityCallBack)
        ServiceLocator.getInstance().getTaskRepository().subscribeVideoNotify(videoCallBack)
        ListenerManager.getInstance().removeLifecycleListener(connectChangedListener)
        ServiceLocator.getInstance().getTaskRepository().fetchStopLive(groupId, stopLiveNotifyCallback)
        ServiceLocator.getInstance().getTaskRepository().fetchSaleAuthorize(groupId, groupWBAuthorizeNotifyCallBack)
        ServiceLocator.getInstance().getTaskRepository().fetchProgramAuthorize(groupId, groupWBDeAuthorizeNotifyCallBack)
        ServiceLocator.getInstance().getTaskRepository().subscribeLiveInfo(groupLiveInfoChangedNotify)
        ServiceLocator.getInstance().getTaskRepository().subscribeFlowInfo(closeFlowNotify)
    }

    /**
     * Acts only on ConfigBroadcaster notices and expects data to be a group id given as a Long.
     * The live view closes only when that id equals groupId.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (observable is ConfigBroadcaster) {
            val longValue = data as Long
            Logger.d(TAG, "接受GroupUserKickObservable通知,是否是当前群:" + (longValue == groupId))
            if (longValue == groupId) {
                //消息通知直播关闭
                closeLiveIfCurrent()
            }
        }
    }

    /**
     * flowDisplaying(groupId) guards the teardown, so later calls do nothing once the flow is
     * gone. Media is destroyed before the flow, and listeners are dropped last.
     */
    private fun closeLiveIfCurrent() {
        if (FlowServiceImpl.INSTANCE.flowDisplaying(groupId)) {
            MediaServiceImpl.INSTANCE.destroy()
            FlowServiceImpl.INSTANCE.destroyFlow()
            unregisterListener()
        }
    }

    /**
     * Among the handled types, only VIDEO_RESET changes anything. It finds the current user's
     * entry in the reset list and pauses video unless that entry's content type is one of the five
     * listed.
     */
    private object VideoNotifyCallback : SuccessCallback<TGroupVideoNotify> {
        override fun onSuccess(notify: TGroupVideoNotify?) {
            if (notify == null) return
            val userVo = notify.userVo
            val videoListVo = notify.videoListVo
            val notifyType = notify.notifyType ?: return
            when (notifyType) {
                TGroupVideoNotify.NotifyType.VIDEO_ON -> {
                    if (userVo == null) return
                }
                TGroupVideoNotify.NotifyType.VIDEO_OFF -> {

                    if (userVo == null) return
                    val userId = userVo.uid
                    val currentUserId = AccountLoginManager.getInstance().userId
                    if (userId == currentUserId) {
                    }

                }
                TGroupVideoNotify.NotifyType.VIDEO_RESET -> {
                    if (videoListVo != null && videoListVo.users != null) {
                        for (vo in videoListVo.users) {
                            // Entries with a uid of 0 or less are skipped.
                            if (vo != null && vo.uid > 0) {
                                val userId = vo.uid
                                val currentUserId = AccountLoginManager.getInstance().userId
                                // 只处理当前用户自己的内容类型
                                if (userId == currentUserId) {
                                    val type = vo.getType()
                                    when (type) {
                                        ContentInfo.Type.relay_video, ContentInfo.Type.video_teacher,
                                        ContentInfo.Type.video_student, ContentInfo.Type.desktop,
                                        ContentInfo.Type.file -> {
                                        }
                                        else -> {
                                            MediaServiceImpl.INSTANCE.pauseVideo()
                                        }
                                    }
                                    // Stops after the current user's entry, so a reset pauses
                                    // video at most once.
                                    break
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    companion object {
        /**
         * Tag used for every log line in this class.
         */
        const val TAG: String = "FlowNotifyImpl"
    }
}
