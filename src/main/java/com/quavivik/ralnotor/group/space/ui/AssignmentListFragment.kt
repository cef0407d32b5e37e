/*
 * Shows a paged list of assignments, either for the current user when the business id is 0 or for
 * one group otherwise, and handles the actions on each row. Pages are fetched through
 * AssignmentApi from onRequest and handed back to the base class, while the adapter calls back
 * into this fragment for item, share, urge and more-options clicks. Urging takes two steps: a
 * call-info check decides whether to show AssignmentUrgeDialog, and its confirm runs the same
 * check again before posting the urge. A listener registered in onCreate either marks the list for
 * refresh on the next onResume or patches an edited row in place. The fields
 * mCurrentOperatePosition, isInOperating and mDialog link the click handlers to the dialogs and
 * requests they start.
 */
package com.quavivik.ralnotor.group.space.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.Toast
import app.core.ArticleApi
import app.core.ArticleEditRouter
import app.core.BIReportBuilder
import app.core.AccountLoginManager
import app.core.ClickThrottle
import app.core.ConfirmDialog
import app.core.ConfigManager
import app.core.GroupZoneNotifier
import app.core.JsonUtils
import app.core.NetworkUtils
import app.core.RemoteConsumer
import app.core.RemoteServiceCallback
import app.core.RetrofitConfig
import app.core.RetrofitServiceFactory
import app.core.PreferenceStore
import app.core.ServiceRegistry
import app.core.SharePopupDialog
import app.core.ShareParams
import app.core.TimeFormatter
import app.core.NoticeDialog
import app.core.ToastUtils
import app.core.bind
import app.core.transform
import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO
import app.core.ConcurrentPublisher
import com.quavivik.ralnotor.group.space.R
import app.core.AssignmentListAdapter
import app.core.AssignmentApi
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentActionResultVo
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentCallInfoVo
import com.quavivik.ralnotor.group.space.remote.model.vo.AssignmentItemVo
import com.quavivik.ralnotor.group.space.remote.model.vo.SourceInfoVo
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.http.model.BaseItems
import com.quavivik.ralnotor.http.model.BooleanResponseData
import com.quavivik.ralnotor.widget.BottomItemDialog
import io.reactivex.functions.Consumer

/**
 * 学习作业列表页
 * 负责学习作业列表里相关展示跟交互的控制及调用（不管在班级模块里还是用户tab中）
 */
class AssignmentListFragment : AbsAssignmentFragment<AssignmentItemVo>(), AssignmentListAdapter.AssignmentActionListener, AssignmentUrgeDialog.OnUrgeConfirmListener {

    /**
     * behaviour:
     *  0、为0表示用户tab中(我的作业)
     *  2、班级id：用户具体班级模块中
     */
    private var mBusinessId: Int = 0
    /**
     * The same list object is passed to the adapter in getAdapter and returned by getItems, and
     * each place here that edits it then calls a notify method on the adapter.
     */
    private var mAssignmentItemList = arrayListOf<AssignmentItemVo>()
    /**
     * Built once per fragment instance from the configured "rating_base_url" and the shared
     * interceptor, and used for listing, call-info, urge and undo requests.
     */
    private var mAssignmentApi = RetrofitServiceFactory.createServiceForUrl(AssignmentApi::class.java, ConfigManager.getInstance().getConfig("rating_base_url"), RetrofitConfig.getRetrofitConfig().getInterceptor())
    /**
     * Assigned only in getAdapter, yet the refresh listener, footer handling, urge and delete
     * callbacks all use it, so they rely on getAdapter having run first.
     */
    private lateinit var mAssignmentListAdapter: AssignmentListAdapter
    private var mGroupName: String = ""
    /**
     * Set while a delete or share request is in flight. deleteAssignment and requestArticleShare
     * both return early while it is set, so either one blocks the other until its callback clears
     * the flag.
     */
    private var isInOperating = false
    /**
     * Page size sent with each listMyPosts request.
     */
    private val mLimit = 20
    /**
     * Sent as the business type with every call-info, urge and undo request.
     */
    private val mBusinessType = 1
    /**
     * Set by the refresh listener and consumed in onResume, so the reload waits until the fragment
     * is visible again.
     */
    private var isNeedRefresh = false
    /**
     * Created in initializeView, so urge handling must not run before the view is set up.
     */
    private lateinit var mUrgeDialog: AssignmentUrgeDialog
    /**
     * Urges allowed per task; the remaining count is this minus the call count the server reports.
     */
    private val mMaxCallTimes = 2
    /**
     * Holds the single notice, options or confirm dialog; each show method dismisses the previous
     * one before replacing it.
     */
    private var mDialog: Dialog? = null
    /**
     * List index of the row the current action targets. More and urge clicks set it, delete and
     * the no-chances branch of the urge check read it, and cancel resets it to NO_OPERATE_ITEM.
     */
    private var mCurrentOperatePosition = -1
    private val NO_OPERATE_ITEM = -1


    //接收刷新通知
    private val mRefreshObserver = object : ConcurrentPublisher.ValueListener<ZoneNotifyVO> {
        override fun onValue(zoneNotifyVO: ZoneNotifyVO?) {
            if (zoneNotifyVO != null) {
                // Make type 1000 only raises the flag; the reload itself is deferred to onResume.
                if (zoneNotifyVO!!.getMakeType() == 1000) {
                    isNeedRefresh = true
                } else if (zoneNotifyVO!!.getMakeType() == 1001 && zoneNotifyVO!!.getObject() != null
                        && zoneNotifyVO!!.getObject() is ArticleEditResult) {
                    // For make type 1001 carrying an ArticleEditResult, each row whose task id
                    // equals the edited id is patched in place. The loop has no break, so
                    // duplicate rows are all updated.
                    val data = (zoneNotifyVO!!.getObject() as ArticleEditResult).data
                    for ((i, assignmentItemVo) in mAssignmentItemList.withIndex()) {
                        if (assignmentItemVo.getTaskId() == data.getId()) {
                            assignmentItemVo.setTaskTitle(data.getTitle())
                            assignmentItemVo.setPublishStatus(data.getPublishStatus())
                            // Call status becomes 2 when the edited article has any main comments,
                            // otherwise 0.
                            assignmentItemVo.setCallStatus(if (data.getMainCommentCount() > 0) 2 else 0)
                            if (data.getSourceInfo() != null) {
                                // Creates an empty SourceInfoVo so the four copies below have a
                                // target; when the edit carries no source info, the row's source
                                // info is cleared instead.
                                if (assignmentItemVo.getSourceInfo() == null) {
                                    assignmentItemVo.setSourceInfo(SourceInfoVo())
                                }
                                assignmentItemVo.getSourceInfo().setVideoName(data.getSourceInfo().getVideoName())
                                assignmentItemVo.getSourceInfo().setLiveStatus(data.getSourceInfo().getLiveStatus())
                                assignmentItemVo.getSourceInfo().setForecastEndDate(data.getSourceInfo().getForecastEndDate())
                                assignmentItemVo.getSourceInfo().setForecastStartDate(data.getSourceInfo().getForecastStartDate())
                            } else {
                                assignmentItemVo.setSourceInfo(null)
                            }
                            // Notifies with the raw list index i.
                            mAssignmentListAdapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires arguments set by newInstance; a missing business id reads as 0, which selects
        // the user-tab mode.
        mBusinessId = arguments!!.getInt(KEY_BUSINESS_ID)
        mGroupName = arguments!!.getString(KEY_GROUP_NAME) ?: ""
        // Paired with the removal in onDestroy, so the listener is registered only between create
        // and destroy.
        GroupZoneNotifier.getInstance().addType8Listener(mRefreshObserver)//向publisher注册消息监听器observer
    }

    override fun onDestroy() {
        super.onDestroy()
        GroupZoneNotifier.getInstance().removeType8Listener(mRefreshObserver)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared after refresh, so one notification triggers at most one reload.
        if (isNeedRefresh) {
            refresh()
            isNeedRefresh = false
        }
    }

    override fun initializeView() {
        super.initializeView()
        // Needs an attached activity because of activity!!.
        recyclerView!!.setBackgroundColor(ActivityCompat.getColor(activity!!, R.color.cc_group_space_gray))
        mUrgeDialog = AssignmentUrgeDialog(activity!!)
        // Confirming the urge dialog comes back to this fragment through onConfirm.
        mUrgeDialog.setOnUrgeConfirmListener(this)
    }

    override fun onFooterAddedAfterDataSetChanged(): Boolean {
        // When the base class reports no further pages, the footer is turned on and the whole list
        // redrawn. This method returns false in every case.
        if (!hasMoreData) {
            mAssignmentListAdapter.setShowFooter(true)
            mAssignmentListAdapter.notifyDataSetChanged()
        }
        return false
    }

    override fun onConfirm(taskId: Long) {
        // Re-checks call info rather than urging directly, so the server state at confirm time
        // decides.
        checkUrgeAvailableAndDoUrge(taskId)
    }

    override fun getAdapter(): RecyclerView.Adapter<*> {
        // The second argument is true only in user-tab mode, where mBusinessId is 0.
        mAssignmentListAdapter = AssignmentListAdapter(mAssignmentItemList, mBusinessId == 0, this)
        return mAssignmentListAdapter
    }

    override fun getItems(): List<AssignmentItemVo> {
        return mAssignmentItemList
    }

    override fun onRequest(timeline: Long) {
        // Sends the timeline cursor from the previous page. On success, items, the next-page flag
        // and the new timeline go to onRequestSuccess only while the activity is not finishing. On
        // failure, the same timeline is passed back to onRequestFailed.
        val disposable = mAssignmentApi.listMyPosts(mBusinessId, 1, mLimit, "appand", timeline).transform().subscribe(
                object : Consumer<BaseItems<AssignmentItemVo>> {
                    override fun accept(baseItems: BaseItems<AssignmentItemVo>) {
                        if (activity?.isFinishing() == false) {
                            onRequestSuccess(baseItems.getItems(), baseItems.isNextPage(), baseItems.getTimeline())
                        }
                    }
                },
                object : RemoteConsumer() {
                    override fun onFail(errCode: Int, errMsg: String?) {
                        onRequestFailed(timeline)
                    }
                })
        // Ties the subscription to the activity through the bind helper.
        disposable.bind(activity)
    }

    override fun onMoreClick(position: Int, assignmentItemVo: AssignmentItemVo?) {
        if (ClickThrottle.isTooSoon()) {
            return
        }
        // Records the row before opening the options dialog, because its cancel-publish choice
        // deletes whatever this field holds.
        mCurrentOperatePosition = position
        showMoreDialog(position)
    }

    override fun onShareClick(position: Int, assignmentItemVo: AssignmentItemVo?) {
        if (ClickThrottle.isTooSoon()) {
            return
        }
        // Share does not record a position; it only needs the task id.
        if (assignmentItemVo != null) {
            requestArticleShare(assignmentItemVo.getTaskId())
        }
    }

    override fun onUrgeClick(position: Int, assignmentItemVo: AssignmentItemVo?) {
        if (ClickThrottle.isTooSoon()) {
            return
        }
        if(assignmentItemVo == null){
            return
        }
        // Stored before the check because the no-chances branch marks the row at this position.
        mCurrentOperatePosition = position
        checkUrgeAvailableAndShowDialog(assignmentItemVo.getTaskId())
    }

    override fun onItemClick(position: Int, assignmentItemVo: AssignmentItemVo?) {
        if (ClickThrottle.isTooSoon()) {
            return
        }
        if (assignmentItemVo != null) {
            // Sets the source to "management" before opening; task type 3 opens through
            // openType3Thread, and every other type through openType2Thread, with the task id as a
            // string.
            ServiceRegistry.getInstance().get(ArticleEditRouter::class.java).setSource("management")

            if (assignmentItemVo!!.getTaskType() == 3) {
                ServiceRegistry.getInstance().get(ArticleEditRouter::class.java).openType3Thread(activity, assignmentItemVo!!.getTaskId()!!.toString())
            } else {
                ServiceRegistry.getInstance().get(ArticleEditRouter::class.java).openType2Thread(activity, assignmentItemVo!!.getTaskId()!!.toString())
            }
        }
    }

    //检查是否可以进行催作业操作，如果可以，显示催作业弹窗
    private fun checkUrgeAvailableAndShowDialog(taskId: Long) {
        // When offline, shows a toast and sends no request.
        if(!NetworkUtils.isNetworkConnected(activity)){
            ToastUtils.show(activity, R.string.cc_group_space_network_error_tip)
            return
        }
        val disposable = mAssignmentApi
                .getAssignmentCallInfo(mBusinessType, taskId, AccountLoginManager.getInstance().userId)
                .transform().subscribe(object : Consumer<AssignmentCallInfoVo> {
                    override fun accept(assignmentCallInfoVo: AssignmentCallInfoVo) {
                        // When the server reports no push status, the not-published notice is
                        // shown instead of the dialog.
                        if (assignmentCallInfoVo.isPushStatus()) {
                            var hasCallTimes = mMaxCallTimes - assignmentCallInfoVo.getCallCount()
                            // Example: max 2 with call count 1 leaves 1 and shows the dialog; a
                            // call count of 3 gives -1, clamped to 0, which takes the no-chances
                            // branch.
                            hasCallTimes = Math.max(hasCallTimes, 0)
                            if (hasCallTimes > 0) {
                                var isOver24H = true
                                // With no created time recorded, isOver24H stays true and the last
                                // call counts as long past.
                                if (!TextUtils.isEmpty(assignmentCallInfoVo.getCreatedTime())) {
                                    val time = TimeFormatter.parseTime(assignmentCallInfoVo.getCreatedTime())
                                    isOver24H = isOver24H(time!!)
                                }
                                // Dismisses an already visible dialog before showing it again with
                                // fresh values.
                                if (mUrgeDialog.isShowing) {
                                    mUrgeDialog.dismiss()
                                }
                                mUrgeDialog.showUrge(taskId, hasCallTimes, isOver24H)
                            } else {
                                // With no urges left, marks the row's call status 2 without a
                                // dialog. The adapter row is the list index in user-tab mode and
                                // one more otherwise; for example, index 3 in group mode notifies
                                // row 4.
                                val assignmentItemVo = mAssignmentItemList.get(mCurrentOperatePosition)
                                assignmentItemVo.setCallStatus(2)
                                val changePosition = if (mBusinessId == 0) mCurrentOperatePosition else mCurrentOperatePosition + 1
                                mAssignmentListAdapter.notifyItemChanged(changePosition)
                            }
                        } else {
                            showNotPublishTipOfUrge()
                        }
                    }
                }, object : RemoteConsumer() {
                    override fun onFail(errCode: Int, errMsg: String?) {
                        // Failure only shows a retry toast; no dialog state changes.
                        ToastUtils.show(activity, R.string.cc_pubres_network_retry_tip)
                    }
                })
        disposable.bind(activity)
    }

    //检查是否可以进行催作业操作，如果可以，执行催作业
    private fun checkUrgeAvailableAndDoUrge(taskId: Long) {
        if(!NetworkUtils.isNetworkConnected(activity)){
            ToastUtils.show(activity, R.string.cc_group_space_network_error_tip)
            return
        }
        val disposable = mAssignmentApi
                .getAssignmentCallInfo(mBusinessType, taskId, AccountLoginManager.getInstance().userId)
                .transform().subscribe(object : Consumer<AssignmentCallInfoVo> {
                    override fun accept(assignmentCallInfoVo: AssignmentCallInfoVo) {
                        // Same remaining-count and 24-hour rules as the dialog path, but here the
                        // result decides whether to post the urge.
                        if (assignmentCallInfoVo.isPushStatus()) {
                            var hasCallTimes = mMaxCallTimes - assignmentCallInfoVo.getCallCount()
                            hasCallTimes = Math.max(hasCallTimes, 0)
                            if (hasCallTimes > 0) {
                                var isOver24H = true
                                if (!TextUtils.isEmpty(assignmentCallInfoVo.getCreatedTime())) {
                                    val time = TimeFormatter.parseTime(assignmentCallInfoVo.getCreatedTime())
                                    isOver24H = isOver24H(time!!)
                                }
                                // An urge within the last 24 hours only shows the just-now toast;
                                // otherwise doUrge posts with the server's call count.
                                if (isOver24H) {
                                    doUrge(taskId, assignmentCallInfoVo.getCallCount())
                                } else {
                                    ToastUtils.show(activity, R.string.cc_group_space_urge_just_now)
                                }
                            } else {
                                ToastUtils.show(activity, R.string.cc_group_space_urge_time_no_chance)
                            }
                        }

                        // Runs after every success outcome, including the no-push-status case,
                        // which shows no message on this path.
                        dismissUrgeDialog()
                    }
                }, object : RemoteConsumer() {
                    override fun onFail(errCode: Int, errMsg: String?) {
                        // Failure also closes the urge dialog before the toast.
                        dismissUrgeDialog()
                        ToastUtils.show(activity, R.string.cc_group_space_urge_common_fail)
                    }
                })
        disposable.bind(activity)
    }

    /**
     * callCount is used only for the report event after a successful urge.
     */
    private fun doUrge(taskId: Long, callCount: Int) {
        if(!NetworkUtils.isNetworkConnected(activity)){
            ToastUtils.show(activity, R.string.cc_group_space_network_error_tip)
            return
        }
        val params = HashMap<String, Any>()
        // The current user id travels in the request body map.
        params.put("userId", AccountLoginManager.getInstance().userId)
        val disposable = mAssignmentApi.callTaskPost(mBusinessType, taskId, params).transform().subscribe(
                object : Consumer<AssignmentActionResultVo> {
                    override fun accept(actionResultVo: AssignmentActionResultVo) {
                        dismissUrgeDialog()
                        if (actionResultVo.isSuccess) {
                            ToastUtils.show(activity, R.string.cc_group_space_urge_success)

                            // Reports the count including this urge; for example, a prior call
                            // count of 1 is reported as time 2.
                            BIReportBuilder.create().initEvent(activity, "call_assignment")
                                    .addParam("assignmentid", taskId)
                                    .addParam("time", callCount + 1)
                                    .sendEvent()
                        } else {
                            ToastUtils.show(activity, R.string.cc_group_space_urge_common_fail)
                        }
                    }
                },
                object : RemoteConsumer() {
                    override fun onFail(errCode: Int, errMsg: String?) {
                        dismissUrgeDialog()

                        // Prefers the server's error message and falls back to the generic failure
                        // text when it is null.
                        ToastUtils.show(activity,if(errMsg == null)  getString(R.string.cc_group_space_urge_common_fail) else errMsg)
                    }
                })
        disposable.bind(activity)
    }

    private fun dismissUrgeDialog() {
        if (mUrgeDialog.isShowing) {
            mUrgeDialog.dismiss()
        }
    }

    private fun dismissDialog() {
        // mDialog may be null before any dialog has been shown, hence the safe call.
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
    }

    private fun showNoJoinCountTipOfUrge() {
        dismissDialog()

        mDialog = NoticeDialog.Builder().setMessage(getString(R.string.cc_group_space_urge_no_join)).setSureText(activity!!.getText(R.string.cc_pubres_action_known)).create(activity)

        mDialog?.show()
    }

    private fun showNotPublishTipOfUrge() {
        // Replaces the current dialog with the not-published notice.
        dismissDialog()

        mDialog = NoticeDialog.Builder().setMessage(getString(R.string.cc_group_space_urge_not_publish)).setSureText(activity!!.getText(R.string.cc_pubres_action_known)).create(activity)

        mDialog?.show()
    }

    private fun showMoreDialog(position: Int) {
        dismissDialog()

        // The option list comes from one of two string arrays, chosen by whether the row's task
        // type is 3.
        val builder = BottomItemDialog.Builder().setContext(activity).setLineHeight(5).setItems(resources.getStringArray(if (mAssignmentItemList.get(position).getTaskType() == 3) R.array.cc_group_space_assignment_more_items_beiyan else R.array.cc_group_space_assignment_more_items)).setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
            override fun onItemClick(index: Int) {
                if (ClickThrottle.isTooSoon()) {
                    return
                }

                // Type-3 tasks have cancel-publish at index 0; other tasks have edit at index 0
                // and cancel-publish at index 1.
                if (mAssignmentItemList!!.get(position)!!.getTaskType() == 3) {
                    when (index) {
                        0 -> {
                            mCurrentOperatePosition = position
                            showCancelPublishConfirmDialog()
                        }
                    }
                } else {

                    when (index) {
                        0 -> {
                            val assignmentItemVo = mAssignmentItemList.get(position)
                            val editRouter = ServiceRegistry.getInstance().get(ArticleEditRouter::class.java)
                            // Opens editing only when the router is registered, passing the task
                            // id, the business type as a string, null and the row's own business
                            // id.
                            if (editRouter != null) {
                                editRouter.openAssignmentEdit(activity, assignmentItemVo.getTaskId(), mBusinessType.toString(), null, assignmentItemVo.getBusinessId())
                            }
                        }
                        1 -> {
                            // Records the row so the confirm dialog deletes the right item.
                            mCurrentOperatePosition = position
                            showCancelPublishConfirmDialog()
                        }
                    }

                }
            }
        }
        )
        mDialog = builder.build()
        mDialog?.show()
    }

    private fun showCancelPublishConfirmDialog() {
        // The builder is created before the old dialog is dismissed; mDialog is then replaced by
        // the confirm dialog.
        val builder = ConfirmDialog.Builder()
        dismissDialog()

        mDialog = builder.setTitle(getString(R.string.cc_group_space_cancel_publish))
                .setMessage(getString(R.string.cc_group_space_cancel_publish_dialog_msg))
                .setCancelText(getString(R.string.cc_group_space_cancel_publish_alter_cancel))
                .setSureText(activity!!.getText(R.string.cc_group_space_confirm))
                .setListener(object : ConfirmDialog.ConfirmListener {
                    override fun onSure(dialog: DialogInterface?) {
                        dialog?.dismiss()
                        // Deletes whatever row mCurrentOperatePosition holds when the user
                        // confirms.
                        deleteAssignment(mCurrentOperatePosition)
                    }

                    override fun onCancel(dialog: DialogInterface?) {
                        // Resetting to NO_OPERATE_ITEM (-1) makes a later delete call fail the
                        // bounds check.
                        mCurrentOperatePosition = NO_OPERATE_ITEM
                        dialog?.dismiss()
                    }
                }).create(activity)
        mDialog?.show()
    }

    private fun deleteAssignment(position: Int) {
        // When offline, shows a toast and sends no request.
        if(!NetworkUtils.isNetworkConnected(activity)){
            ToastUtils.show(activity, R.string.cc_group_space_network_error_tip)
            return
        }
        // Rejects negative or out-of-range positions, including NO_OPERATE_ITEM, and any call made
        // while another operation is in flight.
        if (position < 0 || position >= mAssignmentItemList.size || isInOperating) {
            return
        }
        isInOperating = true

        // Captures the item so that success removes it by object rather than by index, so the
        // removal targets this item even if the list changed while the request was pending.
        val assignmentItemVo = mAssignmentItemList.get(position)

        val params = HashMap<String, Any>()
        params.put("userId", AccountLoginManager.getInstance().userId)
        val disposable = mAssignmentApi.undoTaskPost(mBusinessType, assignmentItemVo.getTaskId(), params).transform().subscribe(
                object : Consumer<BooleanResponseData> {
                    override fun accept(booleanResponseData: BooleanResponseData) {
                        isInOperating = false
                        if (booleanResponseData.isSuccess()) {
                            mAssignmentItemList.remove(assignmentItemVo)
                            // Redraws the whole list after removal.
                            mAssignmentListAdapter.notifyDataSetChanged()
                        } else {
                            ToastUtils.show(activity, R.string.cc_pubres_network_retry_tip)
                        }
                    }
                },
                object : RemoteConsumer() {
                    override fun onFail(errCode: Int, errMsg: String?) {
                        // Clears the flag on failure as well, so a later delete or share is not
                        // blocked.
                        isInOperating = false
                        ToastUtils.show(activity, R.string.cc_pubres_network_retry_tip)
                    }
                })
        disposable.bind(activity)
    }


    //-----------------------分享相关---------------------
    private val mArticleShareCallBack = object : RemoteServiceCallback<ArticleShareResult>() {
        override fun onDataReceived(articleShareResult: ArticleShareResult) {
            // Clears the flag first; the popup opens only when the activity is alive and data is
            // present.
            isInOperating = false
            if (activity?.isFinishing() == false) {
                val articleShareVO = articleShareResult.data
                if (articleShareVO != null) {
                    showSharePop(articleShareVO)
                }
                return
            }
        }

        override fun onErrorIntercepted(errorCode: Int, errorMessage: String): Boolean {
            isInOperating = false
            // Returns true on both branches; the failure toast appears only while the activity is
            // not finishing.
            if (activity?.isFinishing() == false) {
                ToastUtils.makeText(activity, resources.getString(R.string.share_fail), Toast.LENGTH_SHORT).show()
                return true
            }
            return true
        }
    }

    private fun requestArticleShare(threadld: Long) {
        if(!NetworkUtils.isNetworkConnected(activity)){
            ToastUtils.show(activity, R.string.cc_group_space_network_error_tip)
            return
        }
        if (isInOperating) {
            return
        }

        isInOperating = true
        // The flag set above is cleared only inside mArticleShareCallBack.
        ArticleApi.getArticleShareContent("1", threadld, mArticleShareCallBack)
    }

    private fun showSharePop(articleShareVO: ArticleShareVO) {
        val shareParams = ShareParams()

        // Parses simpleContent as JSON into a BriefVO; a null parse falls back to an empty
        // BriefVO.
        val briefVO = JsonUtils.fromJson(articleShareVO!!.simpleContent, BriefVO::class.java) ?: BriefVO()

        var description: String?
        if (articleShareVO!!.extend != null && articleShareVO!!.extend.paperWorkExtend != null) {
            description = resources.getString(R.string.cc_group_space_test_paper_share_text, articleShareVO!!.extend.paperWorkExtend.questionNum.toString(), articleShareVO!!.extend.paperWorkExtend.showEstimatedTime.toString())
        } else {
            description = briefVO!!.text
        }

        // Thread types 1, 2 and 3 map to share types 105, 106 and 107; any other type keeps -1.
        var shareType = -1
        if (1 == articleShareVO!!.threadType) {
            shareType = 105
        } else if (2 == articleShareVO!!.threadType) {
            shareType = 106
        } else if (3 == articleShareVO!!.threadType) {
            shareType = 107
        }

        shareParams.title = articleShareVO!!.title
        shareParams.description = description
        // Uses the brief's first image, or the default picture when the brief has no images.
        shareParams.imageUrl = if (briefVO!!.images.isEmpty()) articleShareVO!!.defaultPic else briefVO!!.images[0].src
        shareParams.shareType = shareType
        shareParams.link = articleShareVO!!.url

        //复制文案
        val copyText = shareParams.title + " " + shareParams.link

        val builder = SharePopupDialog.Builder()
        val sharePopupDailog = builder.setActivity(activity).setTitle(getString(R.string.cc_group_space_share_assignment)).setShareParams(shareParams).setCopyText(copyText).build()

        // buildDialog runs before show on the built popup.
        sharePopupDailog.buildDialog()

        sharePopupDailog.show()
    }

    private fun isOver24H(lastCallTime: Long): Boolean {
        // The threshold is 24*60*60*1000 = 86,400,000 and the test is strictly greater. For
        // example, a gap of 90,000,000 gives true, while exactly 86,400,000 gives false.
        return PreferenceStore.getInstance().currentLocalTime - lastCallTime > 24 * 60 * 60 * 1000
    }

    companion object {

        const val KEY_BUSINESS_ID = "business_id"
        const val KEY_GROUP_NAME = "group_name"

        /**
         * Puts both keys that onCreate reads, so fragments should be created here.
         */
        fun newInstance(businessId: Int, groupName: String): AssignmentListFragment {
            val fragment = AssignmentListFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_BUSINESS_ID, businessId)
            bundle.putString(KEY_GROUP_NAME, groupName)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
