/*
 * Shows a pending group invitation and lets the signed-in user accept or reject it. start puts the
 * group id and the invite message's domain and sender id into the intent. onCreate binds the
 * views, then loadData reads those extras and looks up the invite message to get the inviter id.
 * It then refreshes the group from the server and, whether that succeeds or fails, fills the
 * screen from locally stored data. Accept and reject clicks pass a throttle and a login check,
 * then send processGroupInvite with an action code, and the callbacks act on the returned ret code
 * and usually close the screen.
 */
package com.quavivik.ralnotor.group.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import org.aspectj.lang.JoinPoint
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupInviteProccessResVo
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.model.business.ConversationVo
import com.quavivik.ralnotor.model.business.GroupUserVo
import com.quavivik.ralnotor.model.business.GroupVo
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.model.business.UserGroupVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.CircleImageView
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import com.nostra13.universalimageloader.core.DisplayImageOptions
import app.core.AccountLoginManager
import app.core.ActivityTransitions
import app.core.BIReportBuilder
import app.core.ClickThrottle
import app.core.DialogNavigator
import app.core.GroupServiceImpl
import app.core.ImageLoaderHelper
import app.core.InviteJsonUtil
import app.core.LessonNavigator
import app.core.Logger
import app.core.NetworkUtils
import app.core.ObserverWrappers
import app.core.ResultCallback
import app.core.ServiceLocator
import app.core.ServiceRegistry
import app.core.ToastUtils

class GroupInviteActivity : AbstractActivity(), View.OnClickListener {

    /**
     * Read from the extra_subject_id extra in loadData, and -1 when that extra is missing. It is
     * the key for every repository lookup and for the BI reports.
     */
    private var groupId = 0L

    /**
     * Locally stored group, set in loadLocalData after the server fetch returns. It is null until
     * then, and stays null when the group is not stored, which shows the error state. The invite
     * requests take the group id from here and send 0 while it is null.
     */
    private var groupVo: GroupVo? = null

    /**
     * Starts in the loading state in bindView and switches to content or error only in
     * loadLocalData.
     */
    private lateinit var loadingStatusLayout: LoadingStatusLayout

    private lateinit var groupAvatarImageView: CircleImageView
    private lateinit var groupNameTextView: TextView
    private lateinit var groupIdTextView: TextView
    /**
     * Badge view for the group kind; updateGroupInfoView picks its background or hides it.
     */
    private lateinit var mTextCharge: TextView
    private var imageLoadOptions: DisplayImageOptions? = null

    /**
     * Both flags are set in loadLocalData: owner when the group's createId equals the current user
     * id, public when openType is 0.
     */
    private var isGroupOwner: Boolean = false
    private var isPublicGroup: Boolean = false

    /**
     * Membership as read in loadLocalData; accept and reject check membership again themselves
     * instead of reading this field.
     */
    private var isInGroup = false

    private var userIdentify: Int = 0

    private var conversationVo: ConversationVo? = null

    private var mUserGroupVo: UserGroupVo? = null

    private var groupUserVo: GroupUserVo? = null

    /**
     * Inviter id parsed from the invite message content in updateInviteMessageStatus, and it stays
     * 0 when no message is found. It is sent, narrowed to Int, as the inviter in
     * processGroupInvite and as inviteid in the BI report.
     */
    private var inviteUserId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_activity_group_invite)
        // bindView must run before loadData, because the fetch callbacks write into the views it
        // looks up.
        bindView()
        loadData()
    }


    private fun bindView() {
        // Every lookup is asserted non-null, so a layout lacking any of these ids throws here.
        loadingStatusLayout = findViewById<LoadingStatusLayout>(R.id.loading_rootView)!!
        loadingStatusLayout.showLoading()

        groupAvatarImageView = findViewById<CircleImageView>(R.id.groupAvatarImageView)!!
        imageLoadOptions = ImageLoaderHelper.getInstance().getDefaultOptions()
        groupNameTextView = findViewById<TextView>(R.id.groupNameTextView)!!
        groupIdTextView = findViewById<TextView>(R.id.groupIdTextView)!!
        mTextCharge = findViewById<TextView>(R.id.text_charge)!!

        findViewById<View>(R.id.image_back)!!.setOnClickListener(this);
        findViewById<View>(R.id.acceptGroupInviteButton)!!.setOnClickListener(this)
        findViewById<View>(R.id.rejectGroupInviteButton)!!.setOnClickListener(this)
        findViewById<View>(R.id.image_back)!!.setOnClickListener(this)
        findViewById<View>(R.id.groupInfoView)!!.setOnClickListener(this)
    }

    private fun loadData() {
        // These keys match the ones written by start, and each defaults to -1 when absent.
        groupId = intent.getLongExtra("extra_subject_id", -1)
        val domain = intent.getIntExtra("extra_invite_from_domain", -1)
        val fromId = intent.getLongExtra("extra_invite_from_id", -1)
        // Resolves inviteUserId first. When no message is found it calls finish(), which only
        // schedules the close, so the fetch below is still issued.
        updateInviteMessageStatus(domain, fromId);

        // Both outcomes call loadLocalData, so the fetch only refreshes the stored copy. The
        // result object is ignored, and the screen is built from what getGroup returns afterwards.
        ServiceLocator.getInstance().getLogRepository().fetchGroup(groupId, ObserverWrappers.adaptResultListener(object : ResultCallback<GroupVo> {
            override fun onSuccess(result: GroupVo?) {
                loadLocalData()
            }

            override fun onFailure(integer: Int?, s: String?) {
                loadLocalData()
            }
        }))
    }

    /**
     * Reads everything from local repositories. Only a missing group stops it early, showing the
     * error view and leaving the other fields at their defaults.
     */
    private fun loadLocalData() {
        isInGroup = checkUserInGroup()
        groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId)
        if (groupVo == null) {
            loadingStatusLayout.showError()
            return
        }
        val userId = AccountLoginManager.getInstance().userId.toLong()
        val group = groupVo
        // Example: createId 42 with user id 42 makes the user owner; openType 0 marks the group
        // public, and any other value marks it not public.
        isGroupOwner = group != null && group.createId.toLong() == userId
        isPublicGroup = group != null && group.openType == 0
        // 255 when the own member info of this group is unknown
        userIdentify = GroupServiceImpl.instance.getGroupSelfInfo(groupId)?.user?.identity?.toInt() ?: 255
        groupUserVo = ServiceLocator.getInstance().getSettingRepository().getGroupUser(groupId, userId)
        mUserGroupVo = ServiceLocator.getInstance().getCertRepository().getUserGroup(userId, groupId)
        // When no invite conversation exists for this group, a new ConversationVo with the same
        // category, domain and subject id is built in memory and not saved here. After this step
        // conversationVo is non-null.
        conversationVo = ServiceLocator.getInstance().getOrderRepository().findConversation(MessageVo.CATEGORY.OneInviteMeToOtherGroup.value, groupId, MessageVo.DOMAIN.Group.value)
        if (conversationVo == null) {
            conversationVo = ConversationVo()
            conversationVo?.subjectDomain = MessageVo.DOMAIN.Group
            conversationVo?.subjectId = groupId
            conversationVo?.category = MessageVo.CATEGORY.OneInviteMeToOtherGroup
        }
        updateGroupInfoView()
        loadingStatusLayout.showContent()
    }

    private fun updateGroupInfoView() {
        // Falls back to a bundled drawable when the avatar URL is null or empty.
        if (!TextUtils.isEmpty(groupVo?.groupAvatar)) {
            ImageLoaderHelper.getInstance().displayImage(groupVo?.groupAvatar, groupAvatarImageView, imageLoadOptions)
        } else {
            groupAvatarImageView.setImageResource(R.drawable.cc_core_group_message_list)
        }
        groupNameTextView.text = groupVo?.groupName
        groupIdTextView.text = application.getString(R.string.cc_group_id_text, groupVo?.groupId.toString())
        // Badges are chosen in order: charge, then openType 1, then groupType 1, else the badge is
        // hidden. Example: a group with isCharge() 1 and openType 1 shows only the charge badge
        // because of the early return.
        if (groupVo != null && groupVo?.isCharge() == 1) {
            mTextCharge.visibility = View.VISIBLE
            mTextCharge.setBackgroundResource(R.drawable.cc_pic_charge)
            return
        }
        if (groupVo?.openType == 1) {
            mTextCharge.visibility = View.VISIBLE
            mTextCharge.setBackgroundResource(R.drawable.cc_group_private)
        } else if (groupVo?.groupType == 1) {
            mTextCharge.visibility = View.VISIBLE
            mTextCharge.setBackgroundResource(R.drawable.cc_pic_vip)
        } else {
            mTextCharge.visibility = View.GONE
        }
    }

    /**
     * Queried fresh on each call, so accept and reject see membership changes made after loading.
     */
    private fun checkUserInGroup(): Boolean {
        return ServiceLocator.getInstance().getCertRepository().isInUserGroup(AccountLoginManager.getInstance().userId.toLong(), groupId)
    }

    private fun gotoConfirmActivity(groupId: Long) {
        // Does nothing when no LessonNavigator is registered.
        ServiceRegistry.getInstance().get(LessonNavigator::class.java)?.openChat(this, groupId)
    }

    private fun acceptGroupInvite() {
        // If the user is already a member, the stored invite messages for the group are deleted, a
        // toast is shown and the screen closes without contacting the server.
        if (checkUserInGroup()) {
            ServiceLocator.getInstance().getDeviceRepository().deleteInviteMessages(groupId)
            ToastUtils.makeText(applicationContext, application.getString(R.string.cc_group_invite_num_limit5), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Offline, only a toast is shown and the screen stays open so the user can try again.
        if (!NetworkUtils.isNetworkAvailable(applicationContext)) {
            ToastUtils.makeText(applicationContext, application.getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show()
            return
        }
        val userId = AccountLoginManager.getInstance().userId
        // The report is sent before the request, so it records the attempt whatever the server
        // answers.
        sendBIReportInviteAgree(inviteUserId, userId, groupId, true)
        // 1 accepts the invitation
        ServiceLocator.getInstance().getDeviceRepository().processGroupInvite(groupVo?.groupId?.toInt() ?: 0, inviteUserId.toInt(), 1, 0, " ", ObserverWrappers.adaptResultListener(callBack))
    }

    /**
     * Accept callback, created together with the activity. On failure it only logs, leaving the
     * screen open.
     */
    private val callBack = object : ResultCallback<TGroupInviteProccessResVo> {

        override fun onFailure(integer: Int?, s: String?) {
            Logger.log(integer.toString())
            Logger.log(s)
        }

        override fun onSuccess(result: TGroupInviteProccessResVo?) {
            // A null result counts as ret 0, accepted.
            val ret = result?.ret ?: 0
            // Codes not listed in this when (for example 4) show no toast but still reach the
            // checks below.
            when (ret) {
                // accepted: the user's groups synced as at login (the recent list's, saveGroups), so the group is his at once
                0 -> ServiceLocator.getInstance().getVideoRepository().fetchRecentList(false, null)
                1 -> ToastUtils.makeText(applicationContext, application.getString(R.string.errorCode_1), Toast.LENGTH_SHORT).show()
                2 -> ToastUtils.makeText(applicationContext, application.getString(R.string.cc_group_ret_group_fail1), Toast.LENGTH_SHORT).show()
                3 -> ToastUtils.makeText(applicationContext, application.getString(R.string.cc_group_ret_group_fail), Toast.LENGTH_SHORT).show()
                7 -> ToastUtils.makeText(applicationContext, application.getString(R.string.cc_group_ret_group_reject), Toast.LENGTH_SHORT).show()
                8 -> ToastUtils.makeText(applicationContext, application.getString(R.string.cc_group_ret_group_full), Toast.LENGTH_SHORT).show()
                9 -> ToastUtils.makeText(applicationContext, application.getString(R.string.cc_group_accept_group_fail), Toast.LENGTH_SHORT).show()
                14 -> ToastUtils.makeText(applicationContext, application.getString(R.string.cc_group_other_side_handle), Toast.LENGTH_SHORT).show()
                16 -> gotoConfirmActivity(groupId)
            }
            // Codes 1 to 14 remove the invite conversation and mark it read. Example: ret 8 shows
            // its toast, clears the conversation and closes; ret 0 refreshes the list and closes
            // without clearing; ret 20 just closes.
            if (ret in 1..14) {
                ServiceLocator.getInstance().getOrderRepository().deleteConversation(MessageVo.CATEGORY.OneInviteMeToOtherGroup.value, MessageVo.DOMAIN.Group.value, groupId)
                ServiceLocator.getInstance().getOrderRepository().markConversationRead(MessageVo.CATEGORY.OneInviteMeToOtherGroup.value, MessageVo.DOMAIN.Group.value, groupId)
            }
            // Only ret 16 keeps this screen open, after opening the chat for the group.
            if (ret != 16) {
                finish()
            }
        }
    }


    private fun rejectGroupInvite() {
        // Unlike accept, this already-member path leaves the stored invite messages in place; it
        // only shows a toast and closes.
        if (checkUserInGroup()) {
            ToastUtils.makeText(applicationContext, application.getString(R.string.cc_group_invite_num_limit4), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        if (!NetworkUtils.isNetworkAvailable(applicationContext)) {
            ToastUtils.makeText(applicationContext, application.getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show()
            return
        }
        val userId = AccountLoginManager.getInstance().userId
        sendBIReportInviteAgree(inviteUserId, userId, groupId, false)
        // Both outcomes close the screen with the exit animation. Only ret 14 also clears the
        // invite conversation, marks it read and shows a toast.
        val rejectCallBack = object : ResultCallback<TGroupInviteProccessResVo> {
            override fun onSuccess(result: TGroupInviteProccessResVo?) {
                if (result != null && result.ret == 14) {
                    ServiceLocator.getInstance().getOrderRepository().deleteConversation(MessageVo.CATEGORY.OneInviteMeToOtherGroup.value, MessageVo.DOMAIN.Group.value, groupId)
                    ServiceLocator.getInstance().getOrderRepository().markConversationRead(MessageVo.CATEGORY.OneInviteMeToOtherGroup.value, MessageVo.DOMAIN.Group.value, groupId)
                    ToastUtils.makeText(applicationContext, application.getString(R.string.cc_group_other_side_handle), Toast.LENGTH_SHORT).show()
                }
                finish()
                ActivityTransitions.exitAnim(this@GroupInviteActivity)
            }

            override fun onFailure(integer: Int?, s: String?) {
                Logger.log(integer.toString())
                Logger.log(s)
                finish()
                ActivityTransitions.exitAnim(this@GroupInviteActivity)
            }
        }
        // A reject sends two events: the agree report above with agree 0, and this one.
        BIReportBuilder.create().initEvent(this, "msg_group_reject").sendEvent()
        // 0 rejects the invitation
        ServiceLocator.getInstance().getDeviceRepository().processGroupInvite(groupVo?.groupId?.toInt() ?: 0, inviteUserId.toInt(), 0, 0, " ", ObserverWrappers.adaptResultListener(rejectCallBack))
    }

    /**
     * agree is sent as 1 or 0, every value is sent as a string, and source is fixed to android.
     */
    private fun sendBIReportInviteAgree(inviteId: Long, beInvitedId: Int, groupId: Long, agree: Boolean) {
        BIReportBuilder.create().initEvent(this, "ralnotor_group_invite_agree")
                .addParam("inviteid", inviteId.toString())
                .addParam("beinvitedid", beInvitedId.toString())
                .addParam("groupid", groupId.toString())
                .addParam("agree", (if (agree) 1 else 0).toString())
                .addParam("source", "android")
                .sendEvent()
    }

    override fun onClick(v: View?) {
        // The throttle check comes first, so a click it rejects is dropped for every button, back
        // included.
        if (ClickThrottle.isTooSoon()) return
        val id = v?.id
        when (id) {
            R.id.image_back -> {
                finish()
            }
            R.id.acceptGroupInviteButton -> {
                // When signed out, the login flow starts and the click is dropped, so the user
                // must press again after logging in.
                if (!AccountLoginManager.getInstance().isLoggedIn) {
                    AccountLoginManager.getInstance().login(this, false, null)
                    return
                }
                acceptGroupInvite()
            }
            R.id.rejectGroupInviteButton -> {
                if (!AccountLoginManager.getInstance().isLoggedIn) {
                    AccountLoginManager.getInstance().login(this, false, null)
                    return
                }
                rejectGroupInvite()
            }
            R.id.groupInfoView -> {
                // Does nothing when no DialogNavigator is registered.
                ServiceRegistry.getInstance().get(DialogNavigator::class.java)?.openWithParams(this, groupId, true, null)
            }
        }
    }

    private fun updateInviteMessageStatus(domain: Int, fromId: Long) {
        // The message is looked up by group id, domain and fromId. Without it the screen closes,
        // since there is no inviter to answer.
        val message = ServiceLocator.getInstance().getDeviceRepository().findMessageByTime(groupId, domain, fromId)
        if (message == null) {
            finish()
        } else {
            inviteUserId = InviteJsonUtil.parseInviteId(message.content)
        }
    }

    companion object {
        fun start(context: Context, groupId: Long, domain: Int, fromId: Long) {
            val intent = Intent()
            intent.putExtra("extra_subject_id", groupId)
            intent.putExtra("extra_invite_from_domain", domain)
            intent.putExtra("extra_invite_from_id", fromId)
            intent.setClass(context, GroupInviteActivity::class.java)
            // NEW_TASK lets a non-Activity context start this screen; the enter animation runs
            // only when the context is an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            if (context is Activity) ActivityTransitions.enterAnim(context)
        }

        /** The onCreate body as the onCreate closure runs it. */
        @JvmStatic
        fun onCreateBody(activity: GroupInviteActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            activity.onCreate(savedInstanceState)
        }

        /** The setContentView call as the setContentView closure runs it. */
        @JvmStatic
        fun setContentViewBody(activity: GroupInviteActivity, target: GroupInviteActivity, layoutResID: Int, joinPoint: JoinPoint?) {
            target.setContentView(layoutResID)
        }
    }
}
