/*
 * Settings screen that shows and changes local preferences (sound, vibration, complete download,
 * Wi-Fi-only download, download road and location) and a server-backed WeChat reminder section.
 * The local switches are read from PreferenceStore by refreshSwitches at creation and written back
 * by onClick. Road and location are chosen in child screens started for a result, and their labels
 * are re-read in onActivityResult. The reminder section is rebuilt by refreshRemind on every
 * onResume and foreground event: bindLoginState checks the WeChat bind state, then loadRemind
 * fills remindVo (the parent group) and remindItems (saved on/off values by id). Switch clicks
 * edit remindItems, re-render the child rows and post the whole list back through submitRemind.
 * When WeChat is not bound, the parent switch opens a dialog chain that ends in the WeChat binding
 * route.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.module.vo.WechatRemindInfoVO;
import com.quavivik.ralnotor.widget.listener.OnSwipeTouchListener;
import com.quavivik.social.sdk.SocialSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AccountLoginManager;
import app.core.ActionDialogs;
import app.core.ActionCallbacks;
import app.core.ActivityTransitions;
import app.core.ApiErrorConsumer;
import app.core.BIReportBuilder;
import app.core.BIReportHelper;
import app.core.BindChecker;
import app.core.ConfirmDialog2;
import app.core.ImageDialog;
import app.core.CollectionUtils;
import app.core.ListenerManager;
import app.core.NetworkUtils;
import app.core.OCSDownloadManager;
import app.core.PreferenceStore;
import app.core.PrioritizedLifecycleListener;
import app.core.ResponseTransformsKt;
import app.core.ResultCallback;
import app.core.RetrofitServiceFactory;
import app.core.ServiceRegistry;
import app.core.ToastUtils;
import app.core.ToggleCallback;
import app.core.WechatRemindApi;
import app.core.WxBindRouter;
import app.core.WxRouterConstants;
import org.jetbrains.annotations.NotNull;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 设置界面
 */

public class SettingActivity extends SlideActivity implements View.OnClickListener{
    private RelativeLayout roadLayout;
    private RelativeLayout locationLayout;
    private ImageView soundSwitch;
    private ImageView shakeSwitch;
    private ImageView downloadCompletelySwitch;
    private ImageView downloadWifiSwitch;
    private ImageView backButton;
    private ImageView searchButton;

    private TextView titleText;
    private TextView roadText;
    private TextView locationText;
    /**
     * Reminder section views: the whole block, the container for generated child rows, the parent
     * switch, and a loading view that takes the switch's place while data is fetched.
     */
    private LinearLayout remindRootView;
    private LinearLayout remindSubRootView;
    private ImageView remindSwitch;
    private View remindLoadingView;

    /**
     * Created in onCreate and fed every touch by onTouchEvent, which dereferences it without a
     * null check, so it must be set before the first touch arrives.
     */
    protected OnSwipeTouchListener swipeTouchListener = null;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * road screen's result from the location screen's.
     */
    private static final int ROAD_REQUEST_CODE = 1001;
    private static final int LOCATION_REQUEST_CODE = 1002;
    private static final int REQUEST_CODE_3 = 1003;

    /**
     * Authenticated Retrofit service built when the activity instance is created; loadRemind calls
     * getRemindInfo and submitRemind calls setRemind on it.
     */
    private WechatRemindApi wechatRemindApi = RetrofitServiceFactory.createAuthenticatedService(WechatRemindApi.class);
    /**
     * Reminder group with id 1 from the last successful load. refreshRemind sets it to null before
     * each reload, and both switch click handlers do nothing while it is null.
     */
    private WechatRemindInfoVO.RemindVO remindVo;
    /**
     * Flat list of id/value pairs covering the parent group's own id and its sub item ids. When it
     * is null or empty, isRemindOn treats every id as on. submitRemind serializes it unchanged.
     */
    private List<WechatRemindInfoVO.RemindItemVO> remindItems;
    /**
     * Written only by bindLoginState. It stays false until the bind check answers, so tapping the
     * parent switch before then opens the binding dialog instead of toggling.
     */
    private boolean wechatBound = false;
    /**
     * Last image dialog opened by showWechatDialog; a copy that is still showing is dismissed
     * before a new one replaces it.
     */
    protected Dialog wechatDialog;

    /**
     * Registered in initListeners and removed in onDestroy; on each foreground event it re-runs
     * refreshRemind, so the bind state and reminder values are read again when the app returns
     * from the background.
     */
    private PrioritizedLifecycleListener lifecycleListener = new PrioritizedLifecycleListener(ListenerPriority.LOWEST) {
        @Override
        public void onForeground() {
            super.onForeground();
            refreshRemind();
        }
    };

    /**
     * Applies the page background colour through setWindowMode as a side effect, then returns
     * false to the base class.
     */
    @Override
    protected boolean shouldRestoreWindowMode() {
        setWindowMode(getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up views, and initViews must run
        // before initListeners and refreshSwitches, because both dereference the fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        initViews();
        initListeners();
        refreshSwitches();
        // While dragging right, the window content and the menu helper are both scrolled by
        // -pos.x, so they follow the finger. On a cancelled swipe, the menu is closed only when
        // canSwiped is true.
        swipeTouchListener = new com.quavivik.ralnotor.widget.listener.OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight(Point pos, Point activityScroll, boolean canSwiped) {
                getWindow().getDecorView().scrollTo(-pos.x, 0);
                getMenuHelper().scrollTo(-pos.x, 0);
            }

            @Override
            public void onSwipeRightCancel(Point pos, Point activityScroll, boolean canSwiped) {
                if (canSwiped) {
                    getMenuHelper().closeMenu();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        // Reloads the reminder section on every resume, including returns from the road and
        // location screens and from the WeChat flow.
        super.onResume();
        refreshRemind();

    }

    private void initViews() {
        roadLayout = (RelativeLayout) findViewById(R.id.setting_rl_road_choice);
        locationLayout = (RelativeLayout) findViewById(R.id.setting_rl_location_choice);
        soundSwitch = (ImageView) findViewById(R.id.iv_setting_sound);
        shakeSwitch = (ImageView) findViewById(R.id.iv_setting_shake);
        downloadCompletelySwitch = (ImageView) findViewById(R.id.image_setting_download_completely);
        downloadWifiSwitch = (ImageView) findViewById(R.id.image_setting_download_wifi);
        backButton = (ImageView) findViewById(R.id.image_back);
        searchButton = (ImageView) findViewById(R.id.search);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        roadText = (TextView) findViewById(R.id.text_road);
        locationText = (TextView) findViewById(R.id.text_location);
        remindRootView = (LinearLayout) findViewById(R.id.setting_remind_root_view);
        remindSubRootView = (LinearLayout) findViewById(R.id.setting_remind_sub_root_view);
        remindSwitch = (ImageView) findViewById(R.id.iv_setting_remind);
        remindLoadingView = findViewById(R.id.remind_loading_view);

        // The title is set and the action bar's back button shown and search button hidden here,
        // because the shared action bar layout carries all three.
        titleText.setText(getString(R.string.my_setting_notice));

        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        roadLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        shakeSwitch.setOnClickListener(this);
        downloadCompletelySwitch.setOnClickListener(this);
        downloadWifiSwitch.setOnClickListener(this);
        remindSwitch.setOnClickListener(this);

        // Must be paired with the removal in onDestroy; otherwise the manager keeps referencing
        // this anonymous listener and, through it, the destroyed activity.
        ListenerManager.getInstance().addLifecycleListener(lifecycleListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the right-exit transition after the default back handling, matching the back
        // button's handling in onClick.
        ActivityTransitions.exitToRightAnim(SettingActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListenerManager.getInstance().removeLifecycleListener(lifecycleListener);
    }

    /**
     * Sound and vibration are global preferences, while complete download, Wi-Fi-only download and
     * location are read for the current user id.
     */
    private void refreshSwitches() {
        int userId = AccountLoginManager.getInstance().getUserId();
        soundSwitch.setSelected(PreferenceStore.getInstance().isSettingSound());
        shakeSwitch.setSelected(PreferenceStore.getInstance().isSettingShake());
        downloadCompletelySwitch.setSelected(PreferenceStore.getInstance().isDownloadCompletely(userId));
        downloadWifiSwitch.setSelected(PreferenceStore.getInstance().isDownloadWifiOnly(userId));

        String roadString = "";
        // ROAD_INDEX_0, 1 and 2 map to road strings 1, 2 and 3; any other stored value falls back
        // to the first road string.
        if (PreferenceStore.getInstance().getRoadSet() == DownLoadRoadActivity.ROAD_INDEX_0) {
            roadString = getResources().getString(R.string.setting_road_1);
        } else if (PreferenceStore.getInstance().getRoadSet() == DownLoadRoadActivity.ROAD_INDEX_1) {
            roadString = getResources().getString(R.string.setting_road_2);
        } else if (PreferenceStore.getInstance().getRoadSet() == DownLoadRoadActivity.ROAD_INDEX_2) {
            roadString = getResources().getString(R.string.setting_road_3);
        } else {
            roadString = getResources().getString(R.string.setting_road_1);
        }
        roadText.setText(roadString);

        String locationString = "";
        // A stored value of 0 shows setting_location_1. Any other value shows setting_location_2
        // with the number appended, so 2 yields that string followed by "2".
        int locationSetInt = PreferenceStore.getInstance().getLocationSet(userId);
        if (locationSetInt == 0) {
            locationString = getResources().getString(R.string.setting_location_1);
        } else {
            locationString = getResources().getString(R.string.setting_location_2) + locationSetInt;
        }
        locationText.setText(locationString);

    }

    private void refreshRemind() {
        // Without a connection this only shows a toast and carries on; the later load then fails,
        // and its error handler hides the loading view.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.cc_group_file_network_error_tip));
        }

        // Logged-out users get the section hidden and nothing else reset. For logged-in users, the
        // switch, child rows, remindItems and remindVo are cleared first, so clicks made during
        // the reload return early.
        remindRootView.setVisibility(AccountLoginManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            remindSwitch.setSelected(false);
            if (remindSubRootView.getChildCount() > 0) {
                remindSubRootView.removeAllViews();
            }

            remindItems = null;
            remindVo = null;

            showRemindLoading();
            // bindLoginState reports both outcomes through onSuccess. A bound result starts the
            // load; otherwise the loading view is swapped back for the switch, which stays
            // unselected.
            bindLoginState(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        loadRemind();
                    } else {
                        hideRemindLoading();
                    }
                }

                @Override
                public void onFailure(Integer code, String msg) {

                }
            });
        }
    }

    /**
     * A null group returns without touching the existing rows. Otherwise the rows are cleared and
     * one row is added per sub item, but only while the group id is on. Turning the parent off
     * therefore leaves the container empty.
     */
    private void renderRemind(WechatRemindInfoVO.RemindVO remindVo) {
        if (remindVo == null) {
            return;
        }

        if (remindSubRootView.getChildCount() > 0) {
            remindSubRootView.removeAllViews();
        }

        List<WechatRemindInfoVO.RemindItemVO> remindItemVOS = remindVo.getSub();
        if (!CollectionUtils.isEmpty(remindItemVOS) && isRemindOn(remindVo.getId())) {
            for (int i = 0; i < remindItemVOS.size(); i++) {
                remindSubRootView.addView(createRemindItemView(remindItemVOS.get(i), i , remindItemVOS.size()));
            }
        }
    }

    /**
     * Inflated against remindSubRootView with attachToRoot false, so it gets that parent's layout
     * params while renderRemind does the adding. With total 3, rows 0 and 1 show their divider and
     * row 2 hides it.
     */
    private View createRemindItemView(final WechatRemindInfoVO.RemindItemVO remindItemVO, int index, int total) {
        View view = LayoutInflater.from(this).inflate(R.layout.setting_item_remind, remindSubRootView, false);
        final TextView title = (TextView) view.findViewById(R.id.text);
        final ImageView switchBtn = (ImageView) view.findViewById(R.id.switch_btn);
        View divider = view.findViewById(R.id.divider_view);
        switchBtn.setSelected(isRemindOn(remindItemVO.getId()));
        title.setText(remindItemVO.getTitle());
        divider.setVisibility(index == total - 1 ? View.GONE : View.VISIBLE);

        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the sub list from the remindVo field, not from a captured
                // copy, so it does nothing while that field is null.
                if(remindVo == null){
                    return;
                }

                // The new value comes from the view's own selected state, flipped, and is then
                // recorded in remindItems before the all-off check below reads it back.
                boolean isSelected = v.isSelected();
                v.setSelected(!isSelected);

                setRemindItemValue(!isSelected, remindItemVO.getId());
                BIReportBuilder.create().initEvent(SettingActivity.this, "wechat_remindingbtn_click")
                        .addParam("action", !isSelected ? "open" : "close")
                        .addParam("type", remindItemVO.getId())
                        .sendEvent();

                List<WechatRemindInfoVO.RemindItemVO> remindItemVOS = remindVo.getSub();
                if (!CollectionUtils.isEmpty(remindItemVOS)) {

                    // 任一子项仍开启时直接提交，否则同时关闭总开关
                    for (WechatRemindInfoVO.RemindItemVO remindItemVO1 : remindItemVOS) {
                        if (isRemindOn(remindItemVO1.getId())) {
                            submitRemind();
                            return;
                        }
                    }
                    // All sub items are now off, so the parent switch and the group's stored value
                    // are turned off and the child rows removed. Control then falls through to the
                    // single submit below, so every path past the null check submits once.
                    remindSwitch.setSelected(false);
                    setRemindItemValue(false, remindVo.getId());

                    if (remindSubRootView.getChildCount() > 0) {
                        remindSubRootView.removeAllViews();
                    }
                }
                submitRemind();
            }
        });
        return view;
    }

    /**
     * The loading view and the parent switch are swapped as a pair, so only one of them is visible
     * at a time.
     */
    private void showRemindLoading(){
        remindLoadingView.setVisibility(View.VISIBLE);
        remindSwitch.setVisibility(View.GONE);
    }

    private void hideRemindLoading(){
        remindLoadingView.setVisibility(View.GONE);
        remindSwitch.setVisibility(View.VISIBLE);
    }

    // 未保存过的提醒项默认视为开启
    private boolean isRemindOn(long id){
        // Returns the first matching entry's value compared with the on constant. For example,
        // with remindItems holding id 5 set to off, id 5 gives false and id 7 (absent) gives true.
        if(CollectionUtils.isEmpty(remindItems)){
            return true;
        }
        for (WechatRemindInfoVO.RemindItemVO remindItemVO : remindItems) {
            if(id == remindItemVO.getId()){
                return remindItemVO.getValue() == WechatRemindInfoVO.Companion.getValueOn();
            }
        }
        return true;
    }

    private void setRemindItemValue(boolean selected, long id){
        // Created lazily, because loadRemind may have left it null when the server sent no saved
        // values.
        if(remindItems == null){
            remindItems = new ArrayList<>();
        }

        WechatRemindInfoVO.RemindItemVO remindItemVO = null;
        for (WechatRemindInfoVO.RemindItemVO infoVO : remindItems) {
            if(infoVO.getId() == id){
                remindItemVO = infoVO;
                break;
            }
        }

        // A matched entry is updated in place. With no match, a new entry carrying this id and
        // value is appended, so this method adds at most one entry per id.
        int index =  remindItems.indexOf(remindItemVO);
        if(index < 0){
            remindItemVO = new WechatRemindInfoVO.RemindItemVO();
            remindItemVO.setId(id);
            remindItemVO.setValue(selected? WechatRemindInfoVO.Companion.getValueOn() : WechatRemindInfoVO.Companion.getValueOff());
            remindItems.add(remindItemVO);
        }else{
            remindItems.get(index).setValue(selected ? WechatRemindInfoVO.Companion.getValueOn() : WechatRemindInfoVO.Companion.getValueOff());
        }

    }

    private void submitRemind(){
        // Unlike loadRemind, a missing connection stops here, so the local change is not sent.
        if(!NetworkUtils.isConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.toas_network_error));
            return;
        }

        // A logged-out user or an empty value list sends nothing.
        if(!AccountLoginManager.getInstance().isLoggedIn() || CollectionUtils.isEmpty(remindItems) ){
            return;
        }
        Map<String, String> postData = new HashMap<>();
        // The whole remindItems list, parent and sub entries alike, is sent as one JSON string
        // under the form key "remindValues", along with the current user id.
        postData.put("remindValues", new Gson().toJson(remindItems));

        // The transformed request is subscribed and handed to ResponseTransformsKt.bind together
        // with this activity. The success handler forwards to onRemindSaved, and the error handler
        // returns false without further handling.
        ResponseTransformsKt.bind(ResponseTransformsKt.transform(wechatRemindApi.setRemind(AccountLoginManager.getInstance().getUserId(), postData))
                        .subscribe(new Consumer<WechatRemindInfoVO>() {
                            @Override
                            public void accept(WechatRemindInfoVO wechatRemindInfoVO) throws Exception {
                                onRemindSaved(wechatRemindInfoVO);
                            }

                            public void onRemindSaved(WechatRemindInfoVO wechatRemindInfoVO){

                            }
                        }, new ApiErrorConsumer(getApplicationContext(), "") {
                            @Override
                            public boolean onError(int reqCode, @NotNull String errMsg) {
                                return false;
                            }
                        }), this);
    }

    private void loadRemind(){
        // A missing connection only shows a toast; the request is still made, and a failure
        // reaches the error handler below.
        if(!NetworkUtils.isConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.cc_group_file_network_error_tip));
        }

        ResponseTransformsKt.bind(ResponseTransformsKt.transform(wechatRemindApi.getRemindInfo())
                        .subscribe(new Consumer<WechatRemindInfoVO>() {
                            @Override
                            public void accept(WechatRemindInfoVO wechatRemindInfoVO) throws Exception {
                                onRemindLoaded(wechatRemindInfoVO);
                            }

                            public void onRemindLoaded(WechatRemindInfoVO wechatRemindInfoVO){
                                // A null body returns before hideRemindLoading, so the loading
                                // view stays in place of the switch.
                                if (wechatRemindInfoVO == null) {
                                    return;
                                }

                                hideRemindLoading();

                                Gson gson = new Gson();
                                // remindStruct and remindValues are both JSON strings inside the
                                // response. They are parsed into the group list and the saved
                                // id/value list, and the latter replaces remindItems outright.
                                List<WechatRemindInfoVO.RemindVO> remindVOS = gson.fromJson(wechatRemindInfoVO.getRemindStruct(), new TypeToken<List<WechatRemindInfoVO.RemindVO>>() {
                                }.getType());
                                remindItems = gson.fromJson(wechatRemindInfoVO.getRemindValues(), new TypeToken<List<WechatRemindInfoVO.RemindItemVO>>() {
                                }.getType());
                                if (!CollectionUtils.isEmpty(remindVOS)) {

                                    for (WechatRemindInfoVO.RemindVO vo : remindVOS) {

                                        // Only the group with id 1 is kept; if several have that
                                        // id, the last one wins. If none has it, remindVo stays
                                        // null from refreshRemind and renderRemind returns at
                                        // once.
                                        if (vo.getId() == 1) {
                                            remindVo = vo;
                                            remindSwitch.setSelected(isRemindOn(remindVo.getId()));
                                        }
                                    }
                                    renderRemind(remindVo);
                                }
                            }
                        }, new ApiErrorConsumer(getApplicationContext(), "") {
                            @Override
                            public boolean onError(int reqCode, @NotNull String errMsg) {
                                // Swaps the switch back in on failure, leaving it unselected with
                                // no rows, since refreshRemind cleared them.
                                hideRemindLoading();
                                return false;
                            }
                        }), this);
    }

    /**
     * Records the bind state in wechatBound before notifying the callback, so the remind switch
     * click handler sees the current value. The second callback reports false whenever the check
     * fails.
     */
    private void bindLoginState(final ResultCallback<Boolean> callback) {
        ServiceRegistry.getInstance().get(BindChecker.class).checkBindWechat(this, new Function2<Boolean, Boolean, Unit>() {

            @Override
            public Unit invoke(Boolean checked, Boolean bound) {
                // The first flag from checkBindWechat is not read; only the bound flag is stored
                // and forwarded.
                wechatBound = bound;
                if (callback != null) {
                    callback.onSuccess(bound);
                }
                return null;
            }
        }, new Function0<Unit>() {

            @Override
            public Unit invoke() {
                if (callback != null) {
                    callback.onSuccess(false);
                }
                return null;
            }
        });
    }

    private void showWechatDialog() {
        // Skips showing dialogs on an activity that is finishing, since a dialog cannot attach to
        // a window that is being torn down.
        if (isFinishing()) {
            return;
        }

        // showConfirm decides through its first callback whether to show the image dialog. Its
        // second callback only shows a network-error toast.
        ActionDialogs.instance.showConfirm(this, false, false, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean show) {
                if (show) {
                    // Keeps at most one image dialog open: a previous one still on screen is
                    // dismissed before the new one is stored.
                    if (wechatDialog != null && wechatDialog.isShowing()) {
                        wechatDialog.dismiss();
                        wechatDialog = null;
                    }
                    wechatDialog = ActionDialogs.instance.showImageDialog(SettingActivity.this, new ImageDialog.ImageDialogListener() {
                        @Override
                        public void onSure(DialogInterface dialog) {
                            dialog.dismiss();
                            // A logged-in user goes straight to the WeChat flow. Otherwise login
                            // runs first, and the same flow and report follow in its onSuccess.
                            if (AccountLoginManager.getInstance().isLoggedIn()) {
                                openWechatFlow(WxRouterConstants.getWxFromIdentity(), String.valueOf(0), WxRouterConstants.getWxSceneTypeArtical());
                                BIReportBuilder.create().initEvent(SettingActivity.this, "setting_wechat_click")
                                        .addParam("type", "open")
                                        .sendEvent();
                            } else {
                                AccountLoginManager.getInstance().login(SettingActivity.this, false, new ActionCallbacks.EmptyActionCallbacks() {
                                    @Override
                                    public void onSuccess() {
                                        openWechatFlow(WxRouterConstants.getWxFromIdentity(), String.valueOf(0), WxRouterConstants.getWxSceneTypeArtical());
                                        BIReportBuilder.create().initEvent(SettingActivity.this, "setting_wechat_click")
                                                .addParam("type", "open")
                                                .sendEvent();
                                    }

                                    @Override
                                    public void setResultCallback(ActionCallbacks.ResultCallback chain) {
                                        // Continues the login action chain at once by calling
                                        // onResult.
                                        chain.onResult();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            BIReportBuilder.create().initEvent(SettingActivity.this, "setting_wechat_click")
                                    .addParam("type", "close")
                                    .sendEvent();
                        }
                    });
                    // Reported each time the image dialog is shown, separately from the open and
                    // close click events inside it.
                    BIReportBuilder.create().initEvent(SettingActivity.this, "setting_wechat_exist")
                            .sendEvent();
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ToastUtils.showRes(SettingActivity.this, R.string.toas_network_error);
                return null;
            }
        });
    }

    /**
     * The toggle callback is registered before startWechat so the result of that flow reaches this
     * screen. If no WxBindRouter is registered, nothing happens.
     */
    private void openWechatFlow(String wc_param, final String bundle, String wechatId){
        // When WxBindRouter is present, the arguments reach openWxRoute in a different order from
        // this method's parameters: bundle third, wc_param fourth, wechatId fifth.
        WxBindRouter wechatService = ServiceRegistry.getInstance().get(WxBindRouter.class);
        if(wechatService != null){
            wechatService.setToggleCallback(new ToggleCallback() {
                @Override
                public void onResult(boolean on) {
                    // Only an "on" result reacts: it shows a confirm dialog whose confirm button
                    // opens the WeChat app through SocialSDK, and it reports the receive event. An
                    // "off" result does nothing.
                    if(on){
                        ActionDialogs.instance.showConfirmDialog(SettingActivity.this, new ConfirmDialog2.ConfirmDialogListener() {
                            @Override
                            public void onSure(DialogInterface dialog) {
                                dialog.dismiss();
                                SocialSDK.getWXAPI(SettingActivity.this).openWXApp();
                            }
                        });
                        BIReportBuilder.create().initEvent(SettingActivity.this, "setting_wechat_receive").sendEvent();
                    }
                }
            });

            wechatService.openWxRoute(this, SettingActivity.class, bundle, wc_param, wechatId);
        }
    }

    @Override
    public void onClick(View v) {
        // The user id and an empty Intent are prepared for every click, though only the download
        // cases and the two screen launches use them.
        int userId = AccountLoginManager.getInstance().getUserId();
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.image_back:
                finish();
                ActivityTransitions.exitToRightAnim(SettingActivity.this);

                break;

            case R.id.setting_rl_road_choice:
                intent.setClass(this, DownLoadRoadActivity.class);
                // Started for a result so that onActivityResult can refresh the road label when
                // ROAD_REQUEST_CODE comes back.
                startActivityForResult(intent, ROAD_REQUEST_CODE);
                ActivityTransitions.enterFromRightAnim(SettingActivity.this);

                break;

            case R.id.setting_rl_location_choice:
                intent.setClass(this, DownLoadPathActivity.class);
                startActivityForResult(intent, LOCATION_REQUEST_CODE);
                ActivityTransitions.enterFromRightAnim(SettingActivity.this);
                break;

            case R.id.iv_setting_sound:
                // The stored preference, not the view state, decides the new value. The view is
                // then set to match, and an open or close event is reported.
                if (PreferenceStore.getInstance().isSettingSound()) {
                    PreferenceStore.getInstance().setSettingSound(false);
                    soundSwitch.setSelected(false);
                    BIReportHelper.reportEvent(SettingActivity.this, "close_sound_tip", null);

                } else {
                    PreferenceStore.getInstance().setSettingSound(true);
                    soundSwitch.setSelected(true);
                    BIReportHelper.reportEvent(SettingActivity.this, "open_sound_tip", null);
                }

                break;

            case R.id.iv_setting_shake:
                if (PreferenceStore.getInstance().isSettingShake()) {
                    PreferenceStore.getInstance().setSettingShake(false);
                    shakeSwitch.setSelected(false);
                    BIReportHelper.reportEvent(SettingActivity.this, "close_vibrate_tip", null);
                } else {
                    PreferenceStore.getInstance().setSettingShake(true);
                    shakeSwitch.setSelected(true);
                    BIReportHelper.reportEvent(SettingActivity.this, "open_vibrate_tip", null);
                }

                break;

            case R.id.image_setting_download_completely:
                if (PreferenceStore.getInstance().isDownloadCompletely(userId)) {
                    PreferenceStore.getInstance().setDownloadCompletely(userId, false);
                    downloadCompletelySwitch.setSelected(false);
                    BIReportHelper.reportEvent(SettingActivity.this, "close_voddlok_tip", null);

                } else {
                    PreferenceStore.getInstance().setDownloadCompletely(userId, true);
                    downloadCompletelySwitch.setSelected(true);
                    BIReportHelper.reportEvent(SettingActivity.this, "open_voddlok_tip", null);
                }

                break;

            case R.id.image_setting_download_wifi:
                // The minimum network type passed to OCSDownloadManager is 1 when Wi-Fi-only
                // download is turned off and 10 when it is turned on, so the download manager
                // follows the switch at once.
                int networkType = 1;
                if (PreferenceStore.getInstance().isDownloadWifiOnly(userId)) {
                    PreferenceStore.getInstance().setDownloadWifiOnly(userId, false);
                    downloadWifiSwitch.setSelected(false);
                    BIReportHelper.reportEvent(SettingActivity.this, "close_onlywifidl", null);
                    networkType = 1;
                } else {
                    PreferenceStore.getInstance().setDownloadWifiOnly(userId, true);
                    downloadWifiSwitch.setSelected(true);
                    networkType = 10;
                    BIReportHelper.reportEvent(SettingActivity.this, "open_onlywifidl", null);
                }
                OCSDownloadManager.getInstance().setMinNetworkType(networkType);

                break;

            case R.id.iv_setting_remind:

                // Before the bind check has reported true, a tap opens the binding dialog chain
                // instead of toggling; returning here skips the rest of the switch.
                if(!wechatBound){
                    showWechatDialog();
                    return;
                }

                if (remindVo == null) {
                    return;
                }

                boolean isSelected = remindSwitch.isSelected();
                remindSwitch.setSelected(!isSelected);

                // The new parent value is written to the group id and to every sub item id. For
                // example, with subs 11 (on) and 12 (off), turning the parent off sets all three
                // to off and removes the rows; turning it back on sets all three to on and shows
                // two selected rows.
                setRemindItemValue(!isSelected, remindVo.getId());
                List<WechatRemindInfoVO.RemindItemVO> remindItemVOS = remindVo.getSub();
                if (!CollectionUtils.isEmpty(remindItemVOS)) {

                    for (int i = 0; i < remindItemVOS.size(); i++) {
                        setRemindItemValue(!isSelected, remindItemVOS.get(i).getId());
                    }

                }


                // Re-rendering after the values change is what shows or hides the child rows for
                // the new parent state, before the full list is submitted.
                renderRemind(remindVo);
                submitRemind();
                BIReportBuilder.create().initEvent(this, "wechat_remindingbtn_click")
                        .addParam("action", !isSelected ? "open" : "close")
                        .addParam("type", remindVo.getId())
                        .sendEvent();

                break;
            default:
                break;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The swipe listener sees every event first; its return value is ignored, and the event
        // still goes to the default handling.
        swipeTouchListener.onTouch(event);

        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ROAD_REQUEST_CODE) {
            // The screen is updated only when the chosen screen returns RESULT_ROAD_CHANGED
            // (road) or RESULT_LOCATION_CHANGED (location). The new value is then read back from
            // PreferenceStore.
            if (resultCode == DownLoadRoadActivity.RESULT_ROAD_CHANGED) {
                String roadString = "";

                // Unlike refreshSwitches, this chain has no fallback branch, so a stored road
                // value outside the three indexes leaves roadText empty.
                if (PreferenceStore.getInstance().getRoadSet() == DownLoadRoadActivity.ROAD_INDEX_0) {
                    roadString = getResources().getString(R.string.setting_road_1);
                } else if (PreferenceStore.getInstance().getRoadSet() == DownLoadRoadActivity.ROAD_INDEX_1) {
                    roadString = getResources().getString(R.string.setting_road_2);
                } else if (PreferenceStore.getInstance().getRoadSet() == DownLoadRoadActivity.ROAD_INDEX_2) {
                    roadString = getResources().getString(R.string.setting_road_3);
                }

                roadText.setText(roadString);
            }
        }
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (resultCode == DownLoadPathActivity.RESULT_LOCATION_CHANGED) {
                String locationString = "";
                // Formatted the same way as in refreshSwitches: 0 shows the first location string,
                // and any other number is appended to the second.
                int locationSetInt = PreferenceStore.getInstance().getLocationSet(AccountLoginManager.getInstance().getUserId());

                if (locationSetInt == 0) {
                    locationString = getResources().getString(R.string.setting_location_1);
                } else {
                    locationString = getResources().getString(R.string.setting_location_2) + locationSetInt;
                }

                locationText.setText(locationString);
            }
        }
    }

    /**
     * The woven form of onCreate that SettingActivityBundleCall runs: the body this activity has.
     */
    public static final void onCreateBody(SettingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Runs the instance onCreate with the given bundle; joinPoint is not read.
        activity.onCreate(savedInstanceState);
    }

    /**
     * The woven form of the setContentView call that SettingActivityActivityCall runs.
     */
    public static final void setContentViewBody(SettingActivity activity, SettingActivity target, int layoutResID, JoinPoint joinPoint) {
        // Calls setContentView on target with the layout id; activity and joinPoint are not read.
        target.setContentView(layoutResID);
    }
}
