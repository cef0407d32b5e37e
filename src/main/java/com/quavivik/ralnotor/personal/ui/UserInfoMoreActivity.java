/*
 * Shows a detail screen for one target user, with account name, nickname, an editable remark, a
 * report entry and a live-alert reminder switch. A launch goes through start, then onCreate, which
 * hands the activity to PermissionAspect. onCreateBody then sets the layout through
 * FingerRootViewAspect, reads the intent extras, wires the views and fires two independent loads:
 * follow-user info and the person card. Their callbacks and the reminder requests write the shared
 * fields targetUserId, followUserInfo, remindVisible and liveAlertOpen, then redraw the matching
 * rows. Reminder changes are broadcast as UserRemindNotify on a shared signal subject, and update
 * applies broadcasts from elsewhere to the switch.
 */
package com.quavivik.ralnotor.personal.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.person.object.PersonCardVo;
import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.business.tgroup.object.UserRemindNotify;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.model.business.FollowUserInfo;
import com.quavivik.ralnotor.model.personal.ClassToRemindVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.PersonNavigator;
import app.core.ActivityTransitions;
import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.FocusConstants;
import app.core.ListenerManager;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.ObserverWrappers;
import app.core.PermissionAspect;
import app.core.PrioritizedCleanupListener;
import app.core.RefreshObservable;
import app.core.ResultListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.StoreProvider;
import app.core.ToastUtils;
import app.core.UserInfoMoreAction;
import app.core.UserInfoMoreStateCall;
import app.core.UserPreferences;
import app.core.ValueConverter;
import app.core.VoConverter;

public class UserInfoMoreActivity extends SlideActivity implements View.OnClickListener, Observer {

    /**
     * Failure code for which loadPersonCard shows the server's own message; every other failure
     * code gets the generic network error text.
     */
    private static final int ERROR_NOT_FOUND = -40402;

    /**
     * Static join point descriptions built once in initJoinPoints; onCreate and onCreateBody each
     * wrap one in a fresh JoinPoint on every call.
     */
    private static JoinPoint.StaticPart setContentViewPart = null;
    private static JoinPoint.StaticPart onCreatePart = null;

    private final String logTag = "UserInfoMoreActivity";

    private View backView;
    private View searchView;
    private TextView titleView;

    private TextView userNameView;
    private TextView nickNameView;
    private View remarkNameItem;
    private TextView remarkNameText;
    private View reportItem;

    /**
     * Non-null only while the report sheet is showing, because its dismiss listener sets it back
     * to null.
     */
    private BottomItemDialog bottomDialog;
    /**
     * Cached sheet labels, with a cancel label appended last; built lazily by showReportDialog and
     * reused on later opens.
     */
    private String[] reportItems;
    /**
     * Report types whose positions are matched against the tapped index in the report sheet.
     */
    private List<ReportTypeItem> reportTypes;

    private ImageView remindSwitch;

    /**
     * The message dialog shown after a report is submitted; kept so the next message can dismiss
     * it first.
     */
    private Dialog dialog;

    private boolean pending = false;

    /**
     * Read from the intent extra "target_user_id", defaulting to -1 when the extra is absent.
     */
    private int targetUserId;
    /**
     * Read from the group id extra, defaulting to 0; any value above 0 makes analytics record the
     * source as "group_chat".
     */
    private int groupId;

    private FollowUserInfo followUserInfo;

    /**
     * Whether the reminder row is shown at all; set only by bindPersonCard and left unchanged by
     * reminder toggles or broadcasts.
     */
    private boolean remindVisible;
    /**
     * Current reminder state; it decides which request toggleRemind sends and which switch image
     * is drawn.
     */
    private boolean liveAlertOpen;

    private View remindRow;

    static {
        // Runs once at class load, so the static parts exist before any onCreate builds join
        // points from them.
        initJoinPoints();
    }

    /**
     * Describes the setContentView call and the onCreate execution as AspectJ static parts, with
     * their declaring type, parameter type and name, and a void return.
     */
    private static void initJoinPoints(){
        Factory factory = new Factory("UserInfoMoreActivity.java", UserInfoMoreActivity.class);
        setContentViewPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.personal.ui.UserInfoMoreActivity", "int",
                "layoutResID", "", "void"), 130);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.personal.ui.UserInfoMoreActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 129);
    }

    public static void start(Context context, int userId, int groupId){
        // Ids of zero or below start nothing, so a caller that passes an unset id gets no screen
        // and no animation.
        if(userId > 0) {
            Intent i = new Intent(context, UserInfoMoreActivity.class);
            i.putExtra("target_user_id", userId);
            i.putExtra(FocusConstants.KEY_GROUP_ID, groupId);
            context.startActivity(i);
            // The slide-in animation needs an Activity, so other contexts such as an application
            // context only start the screen.
            if(context instanceof Activity){
                ActivityTransitions.enterFromRightAnim((Activity) context);
            }
        }
    }

    // Body of onCreate, run through the aspect advice
    public static final void onCreateBody(UserInfoMoreActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        // Runs the platform onCreate through a helper, because this static method cannot call
        // super itself.
        activity.callSuperOnCreate(savedInstanceState);
        int layoutResID = R.layout.cc_personal_activity_user_info_more;
        // The layout id is boxed into the join point and into the closure arguments, so the advice
        // sees the same value that setContentViewAdvice receives.
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewPart, activity, activity, ValueConverter.boxInt(layoutResID));
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        Object[] args = {activity, activity, ValueConverter.boxInt(layoutResID), contentViewJoinPoint};
        // setContentView also goes through advice: FingerRootViewAspect gets a closure that ends
        // up in setContentViewAdvice.
        aspect.adviceActivityContentView(new UserInfoMoreStateCall(args).linkClosureAndJoinPoint(4112));
        // Extras are read after the layout is set and before initViews; the loads below use these
        // ids, and their callbacks write into views that initViews looks up.
        activity.targetUserId = activity.getIntent().getIntExtra("target_user_id", -1);
        activity.groupId = activity.getIntent().getIntExtra(FocusConstants.KEY_GROUP_ID, 0);
        activity.initViews();
        activity.loadFollowUser(activity.targetUserId);
        // The cleanup listener is registered here and removed in onDestroy, so the roster rebinds
        // only reach a live screen.
        activity.registerCleanupListener();
        activity.loadPersonCard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Rather than running directly, the body is packed with this activity, the bundle and
            // a join point into a closure that PermissionAspect.onActivityCreate receives.
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new UserInfoMoreAction(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Whatever the advice throws, checked or not, is rethrown unchanged, even though
            // onCreate declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Body of setContentView, run through the aspect advice
    public static final void setContentViewBody(UserInfoMoreActivity activity, UserInfoMoreActivity target, int layoutResID, JoinPoint joinPoint) {
        // Calls setContentView on the target passed in, not on the first activity argument.
        target.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations made while the screen lives are undone here: the cleanup listener and
        // the observer that notifyRemindChanged adds.
        unregisterCleanupListener();
        ServiceLocator.getInstance().getWalletRepository().getSignalSubject().deleteObserver(this);
    }

    private void loadPersonCard(){
        // Logged-out users send an empty token; the same pattern is used by every request in this
        // activity.
        String token = "";

        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }

        ServiceLocator.getInstance().getFavoriteRepository().getPersonCard(token, targetUserId, ObserverWrappers.adaptResultListener(new ResultListener<PersonCardVo>() {
            @Override
            public void onSuccess(PersonCardVo data) {
                // A null card is ignored, so the reminder row keeps its layout default until a
                // card arrives.
                if(data != null){
                    bindPersonCard(data);
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                // The comparison unboxes the Integer code before matching it against the constant.
                if (code == ERROR_NOT_FOUND) {
                    ToastUtils.makeText(UserInfoMoreActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(UserInfoMoreActivity.this, getString(R.string.cc_pubres_network_error_tip), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    private void bindPersonCard(PersonCardVo card) {

        // With a null card the old flags are kept and only redrawn; with a card, the row shows
        // only when the relation counts as following, and then the live-alert flag is copied.
        if (card != null) {
            if(isFollowStatus(card.getRelationStatus())) {
                remindVisible = true;
                if (card.isIsOpenLiveAlert()) {
                    liveAlertOpen = true;
                } else {
                    liveAlertOpen = false;
                }
            } else {
                remindVisible = false;
                liveAlertOpen = false;
            }
        }

        updateRemindView(remindVisible, liveAlertOpen);
    }

    /**
     * Relation statuses 1 and 3 count as following; for example, status 2 returns false, which
     * hides the reminder row.
     */
    private boolean isFollowStatus(int status){
        if(status == 1
                || status == 3) {
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.image_back){
            closeActivity();
        }else if(id == R.id.item_remark_name){
            // The analytics event records the current user's id, not the target's.
            BIReportBuilder.create().initEvent(this, "memoname")
                    .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                    .sendEvent();
            openRemarkEditor();
        }else if(id == R.id.item_report){
            // Reporting needs a login; when logged out, the login flow is started instead and
            // nothing is reported or tracked.
            if(AccountLoginManager.getInstance().isLoggedIn()){
                showReportDialog();

                String source = "";

                // For example, groupId 0 gives "private_chat" and groupId 12 gives "group_chat".
                if(groupId > 0){
                    source = "group_chat";
                }else{
                    source = "private_chat";
                }

                trackTipOff(AccountLoginManager.getInstance().getUserId(), targetUserId, source);
            } else {
                AccountLoginManager.getInstance().login(this, false, null);
            }
        }else if(id == R.id.ivSwitchRemind){              // 开启或关闭提醒
            toggleRemind();
        }
    }

    private void toggleRemind(){
        // Without a connection no request is sent and nothing is tracked, so the switch stays as
        // it was.
        if(!NetworkUtils.isConnected(this)){
            ToastUtils.makeText(UserInfoMoreActivity.this, getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
            return;
        }

        int userId = AccountLoginManager.getInstance().getUserId();

        // The current state picks the request: an open alert is turned off and a closed one turned
        // on. The analytics event is sent as soon as the request is issued, before its result is
        // known.
        if(liveAlertOpen){
            turnRemindOff();

            reportRemindSetting("off", userId, targetUserId);
        }else{
            turnRemindOn();

            reportRemindSetting("on", userId, targetUserId);
        }
    }

    private void turnRemindOn(){
        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }

        ServiceLocator.getInstance().getFavoriteRepository().getClassToRemindDetail(token, targetUserId, ObserverWrappers.adaptResultListener(new ResultListener<ClassToRemindVo>() {
            @Override
            public void onSuccess(ClassToRemindVo data) {

                // State changes only when the response reports success; a response that is not a
                // success leaves the switch and the other observers untouched.
                if(data.isSuccess()){
                    liveAlertOpen = true;
                    updateRemindView(remindVisible, liveAlertOpen);
                    notifyRemindChanged();
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                // Failures without a message are silent.
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.makeText(UserInfoMoreActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    private void turnRemindOff(){
        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            token = CcAccountStore.getInstance().getAccessToken();
        }

        ServiceLocator.getInstance().getFavoriteRepository().getClassToRemind(token, targetUserId, ObserverWrappers.adaptResultListener(new ResultListener<ClassToRemindVo>() {
            @Override
            public void onSuccess(ClassToRemindVo data) {
                // This mirrors turnRemindOn, but sets the state to closed and calls
                // getClassToRemind instead of getClassToRemindDetail.
                if(data.isSuccess()) {
                    liveAlertOpen = false;
                    updateRemindView(remindVisible, liveAlertOpen);
                    notifyRemindChanged();
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.makeText(UserInfoMoreActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    private void updateRemindView(boolean visible, boolean remindOn){
        // A hidden row ignores remindOn entirely; the switch image is updated only while the row
        // is visible.
        if(visible){
            remindRow.setVisibility(View.VISIBLE);

            if(remindOn){
                remindSwitch.setImageResource(R.drawable.cc_pubres_switch_on);
            }else{
                remindSwitch.setImageResource(R.drawable.cc_pubres_switch_off);
            }
        }else{
            remindRow.setVisibility(View.GONE);
        }
    }

    // Notify other observers without receiving the change back here
    private void notifyRemindChanged(){
        // The activity removes itself before broadcasting so its own update is not called for this
        // change, then adds itself back afterwards. After the first local toggle it therefore
        // stays an observer until onDestroy.
        ServiceLocator.getInstance().getWalletRepository().getSignalSubject().deleteObserver(this);
        UserRemindNotify notify = new UserRemindNotify();
        notify.setUserId(targetUserId);
        notify.setOpenLiveAlert(liveAlertOpen);
        ServiceLocator.getInstance().getWalletRepository().getSignalSubject().notifyObservers(notify);
        ServiceLocator.getInstance().getWalletRepository().getSignalSubject().addObserver(this);
    }

    /**
     * The followerid key carries the target user's id, and source is always "android".
     */
    private void reportRemindSetting(String action, int userId, int followerId){
        HashMap<String, Object> report = new HashMap<>();
        report.put("action", action);
        report.put("userid", userId);
        report.put("followerid", followerId);
        report.put("source", "android");

        BIReportHelper.reportEvent(this, "ralnotor_playon_notice_setting", report);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openRemarkEditor passes to the remark editor; result code 2
        // with the "result_text" extra carries the new remark, which is stored on followUserInfo
        // and shown in the row.
        if(requestCode == 1
                && resultCode == 2){
            String remarkName = data.getStringExtra("result_text");
            followUserInfo.setRemark(remarkName);
            remarkNameText.setText(remarkName);
        }
    }

    private void initViews() {
        // On this screen the action bar's back button is shown, its search view hidden and its
        // title set.
        backView = findViewById(R.id.image_back);
        backView.setVisibility(View.VISIBLE);
        searchView = findViewById(R.id.search);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        searchView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.cc_personal_title_activity_user_info_more));

        userNameView = (TextView) findViewById(R.id.user_name);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        remarkNameItem = findViewById(R.id.item_remark_name);
        remarkNameText = (TextView) findViewById(R.id.remark_name);
        reportItem = findViewById(R.id.item_report);

        backView.setOnClickListener(this);
        remarkNameItem.setOnClickListener(this);
        reportItem.setOnClickListener(this);

        remindSwitch = (ImageView) findViewById(R.id.ivSwitchRemind);
        remindSwitch.setOnClickListener(this);
        remindRow = findViewById(R.id.rlSwitchRemind);
    }

    private void loadFollowUser(final int userId) {
        // The batch loader is given a one-element list, so only the first returned entry is used.
        List<Integer> userIds = new ArrayList<Integer>();
        userIds.add(userId);
        ServiceLocator.getInstance().getFollowRepository().loadFollowUsers(userIds, ObserverWrappers.adaptResultListener(new ResultListener<List<FollowUserInfo>>() {
            @Override
            public void onSuccess(List<FollowUserInfo> followUserInfos) {
                if (followUserInfos == null || followUserInfos.size() == 0) {
                    return;
                }
                // The remark from the response is replaced by the one kept in local storage for
                // this user id, so the locally saved value wins.
                followUserInfo = followUserInfos.get(0);

                String remark = ServiceLocator.getInstance().getStorageRepository().get(userId);
                followUserInfo.setRemark(remark);

                bindFollowUser(followUserInfo);
            }

            @Override
            public void onFailure(Integer code, String message) {
                // A failed load only logs the failure; the name rows stay empty and the remark and
                // report rows keep their layout visibility.
                Logger.info(logTag, "result : " + code + "; resultMsg : " + message);
            }
        }));
    }

    private void bindFollowUser(FollowUserInfo userInfo) {
        if(userInfo != null) {
            userNameView.setText(userInfo.getAccount());
            nickNameView.setText(userInfo.getNickname());

            // The remark row needs three things: the target is in the roster's followed ids, the
            // target is not the current user, and someone is logged in. Reporting is hidden only
            // for the user's own profile.
            boolean isMyFriend = StoreProvider.getRosterStore().getFollowUserIds().indexOf(userInfo.getUserId()) != -1;
            boolean isMe = targetUserId == AccountLoginManager.getInstance().getUserId();

            if (isMyFriend && !isMe && AccountLoginManager.getInstance().isLoggedIn()) {
                remarkNameItem.setVisibility(View.VISIBLE);
                remarkNameText.setText(userInfo.getRemark());
            } else {
                remarkNameItem.setVisibility(View.GONE);
            }

            if(isMe){
                reportItem.setVisibility(View.GONE);
            }else{
                reportItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebinds the follow-user rows on the UI thread whenever the listener manager runs cleanup,
     * for example after a logout changes login state. bindFollowUser ignores null, so nothing
     * happens if the load has not finished yet.
     */
    private PrioritizedCleanupListener cleanupListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            super.onCleanup();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindFollowUser(followUserInfo);
                }
            });
        }
    };

    private void registerCleanupListener() {
        ListenerManager.getInstance().addCleanupListener(cleanupListener);
    }

    private void unregisterCleanupListener() {
        ListenerManager.getInstance().removeCleanupListener(cleanupListener);
    }

    private void closeActivity(){
        // The exit animation is applied after finish so the screen slides out to the right.
        finish();
        ActivityTransitions.exitToRightAnim(UserInfoMoreActivity.this);
    }

    private void openRemarkEditor(){
        PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
        // With no navigator registered, tapping the remark row does nothing. The request code 1
        // passed here is the one onActivityResult checks.
        if (router != null) {
            router.openForResult(this, targetUserId, followUserInfo.getRemark(), 1);
        }
    }

    private void showReportDialog(){
        // Labels are built only when the cache is null or empty, so parsing the stored JSON is
        // retried on each open until it yields names.
        if (reportItems == null || reportItems.length == 0) {
            String json = UserPreferences.getInstance().getUserReport();
            ReportTypeVo reportTypeVo = VoConverter.parseReportTypeVo(json);
            List<String> reportItemsList = VoConverter.toReportNameList(reportTypeVo);

            if (reportItemsList != null && reportItemsList.size() > 0) {
                // The cancel label goes last. When the name list has one entry per report type,
                // for example three types, cancel sits at position 3, fails the size check in
                // onItemClick and only closes the sheet.
                reportItemsList.add(getString(R.string.cc_pubres_action_cancel));
                reportItems = reportItemsList.toArray(new String[reportItemsList.size()]);
            }
            if (reportTypeVo != null) {
                reportTypes = reportTypeVo.getChineseReportTypeList();
            }
        }

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this)
                .setTitle(getString(R.string.cc_core_select_accuse_type))
                .setItems(reportItems)
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Positions beyond the known report types are ignored, so no report is
                        // submitted for them.
                        if (reportTypes != null && reportTypes.size() > position) {
                            ReportTypeItem employee = reportTypes.get(position);

                            submitReport(employee.getReportType(), groupId);

                            String source = "";
                            if(groupId > 0){
                                source = "group_chat";
                            }else{
                                source = "private_chat";
                            }
                            // The tracked type is the same one that submitReport sends, together
                            // with the same group or private source rule used in onClick.
                            trackTipOffType(AccountLoginManager.getInstance().getUserId(), targetUserId, employee.getReportType(), source);
                        }
                    }
                });

        bottomDialog = builder.build();
        // Clearing the field on dismiss keeps it non-null only while the sheet is shown.
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomDialog = null;
            }
        });
        bottomDialog.show();
    }

    private void submitReport(int type, int groupId) {
        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }
        // The group id, report type and target user id go to saveProfile with two empty strings
        // between them.
        ServiceLocator.getInstance().getFavoriteRepository().saveProfile(accessToken, groupId, "", "", type, targetUserId, new ResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // Only a true result shows the success dialog; false does nothing visible.
                if (data) {
                    showDialogMessage(getString(R.string.cc_core_accuse_submit_success));
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                ToastUtils.makeText(UserInfoMoreActivity.this, getString(R.string.cc_core_accuse_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismissDialog() {
        // A dialog that is no longer showing is left in the field; it is replaced when the next
        // message is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showDialogMessage(String message) {
        // Skipped once the activity is finishing, since a dialog cannot be shown over a closing
        // window.
        if (isFinishing()) {
            return;
        }
        dismissDialog();

        // Both confirm and cancel are no-ops; the dialog only tells the user and is closed by its
        // button.
        dialog = DialogHelper.showDialog(UserInfoMoreActivity.this, message, getString(R.string.common_known), new ConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The reporting user and the reported user are both sent as strings, along with the chat
     * source.
     */
    private void trackTipOff(int tipOffUserId, int tipedOffUserId, String source){
        BIReportBuilder.create().initEvent(this, "Tip_Off_Click")
                .addParam("dev_type", "android")
                .addParam("source", source)
                .addParam("tip_off_userid", String.valueOf(tipOffUserId))
                .addParam("tiped_off_userid", String.valueOf(tipedOffUserId))
                .sendEvent();
    }

    /**
     * This adds the chosen report type to the fields sent by trackTipOff.
     */
    private void trackTipOffType(int tipOffUserId, int tipedOffUserId, int tipOffType, String source){
        BIReportBuilder.create().initEvent(this, "Tip_Off_Type_Click")
                .addParam("dev_type", "android")
                .addParam("source", source)
                .addParam("tip_off_userid", String.valueOf(tipOffUserId))
                .addParam("tiped_off_userid", String.valueOf(tipedOffUserId))
                .addParam("tip_off_type", String.valueOf(tipOffType))
                .sendEvent();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Only notifications from a RefreshObservable are handled, and arg is expected to be a
        // UserRemindNotify.
        if(observable instanceof RefreshObservable){
            UserRemindNotify notify = (UserRemindNotify)arg;

            // Broadcasts for other users are ignored. A matching one changes only the switch
            // state, never the row's visibility.
            if(notify.getUserId() == targetUserId){
                liveAlertOpen = notify.isOpenLiveAlert();
                updateRemindView(remindVisible, liveAlertOpen);
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so checked exceptions pass through without being declared.
        // The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Same call as setContentViewBody: it sets the layout on the target instance that the closure
     * passes in.
     */
    public static void setContentViewAdvice(UserInfoMoreActivity activity, UserInfoMoreActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
