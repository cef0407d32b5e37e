package com.quavivik.ralnotor.module.tgroup.live;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.v4.app.DialogFragment;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizedInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupAnnouncementNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.DrawTextEditView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import app.core.AccountManager2;
import app.core.AccountLoginManager;
import app.core.PrioritizedLogoutListener;
import app.core.ServiceRegistry;
import app.core.ActivityRouter2;
import app.core.ControlListener;
import core.LiveSettings;
import core.ServiceLocator;
import app.core.ResultCallback2;
import core.RequestCallback;
import app.core.ObserverWrappers;
import app.core.BIReportHelper;
import app.core.ConnectivityHelper;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.ConfigManager;
import app.core.GroupServiceImpl;
import app.core.MessageListener;
import app.core.ProgressListener4;
import app.core.ContentPresenter;
import app.core.GroupVideoManager;
import app.core.WidgetManager2;
import app.core.MicListPresenter;
import app.core.WareActionListener;
import app.core.SimpleListener;
import app.core.PropsListDialog;
import app.core.SelectionChangeListener;
import app.core.Preparable;
import app.core.Releasable;
import app.core.Refreshable2;
import app.core.Updatable;
import app.core.Lifecycle2;
import app.core.Enableable;
import app.core.Task;
import app.core.Cancelable;
import app.core.Connection;
import app.core.ToolPaletteDialog;
import app.core.WhiteboardCallback;
import app.core.WhiteboardPainter;
import app.core.DensityUtils;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Live group-room screen. It tracks the whiteboard tool and color, writes the selected style to
 * every ware view, reacts to whiteboard grants for the current user, opens the class evaluation
 * page and reports usage events.
 */
public class GroupLiveFragment extends AbstractFragment implements ProgressListener4,
        Task,
        SimpleListener, MicAndHandUpListFragment.MicListListener, Cancelable, Enableable, Observer,
        WareActionListener, View.OnClickListener,
        SelectionChangeListener, MessageListener, MicListPresenter.MicVideoCallback,
        Releasable, ToolPaletteDialog.OnToolActionListener, Connection,
        WhiteboardCallback, Lifecycle2,
        MicAndHandUpFragment.MicHandUpListener, Refreshable2, WidgetFragment.WidgetListener, Preparable, Updatable,
        CoursewareFragment.CoursewareListener, ChatFragment.ChatListener {

    private static final String CHAT_TAG = "Gchat";

    private PropsListDialog liveSession;

    private ChatFragment chatFragment;

    //local camera
    private GroupVideoManager cameraController;

    //local audio
    private ControlListener audioController;

    private TextWatcher inputWatcher;
    private DrawTextEditView drawTextEditView;
    private View blackBoardView;
    private View bottomPanelView;

    private String liveTitle;

    private WidgetManager2 liveInfoHelper;

    private ToolPaletteDialog toolPaletteDialog;

    private View bottomBarView;
    private ControlFragment controlFragment;
    private View contentView;
    private TextView hintText;
    private boolean isChatOpen;
    private View bottomView;
    private ViewGroup contentContainer2;
    private View topView;

    private TGroupRecordInfo recordInfo;

    private TextView onlineCountText;
    private TextView titleText;

    private DialogFragment dialogFragment;

    private MicAndHandUpListFragment micListFragment;
    private MicAndHandUpFragment micHandUpFragment;

    private VoiceDialog voiceDialog2;

    private boolean isAnswerShown;

    private LivePresenter livePresenter;

    private AnswerFragment answerFragment;

    private View overlayView;

    private boolean isAnswerShownLast;

    private boolean isChatDialogShown;

    private DialogFragment chatDialogFragment;

    private LinearLayout contentLayout2;

    private ContentPresenter contentManager;

    private LinearLayout liveSaleLayout;

    private long groupId2;

    private int liveStatus;

    private LinearLayout previewContainer;
    private LivePreviewView previewView;

    private Map<String, WareFragment> wareFragments;

    private String currentTitle;

    private int dialogType;
    private int pendingCount;

    private boolean dialogFlag;

    private boolean boardOpen;

    private boolean hasAnnouncement;

    private boolean isActivityFinishing;

    CompositeDisposable compositeDisposable;

    private CompositeDisposable chatDataSource;

    private boolean audioAllowed;

    private boolean hasMicPermission;

    private PrioritizedLogoutListener liveEventListener;

    boolean isInitialized;

    boolean isMicEnabled;

    private ResultCallback2<Long> activeStateObserver;

    ResultCallback2<TGroupInviteVideoNotifyVo> inviteVideoObserver;

    ResultCallback2<LiveOperatorStateVo> operatorStateObserver;

    ResultCallback2<TGroupAnnouncementNotifyVo> announcementObserver;

    private boolean backgrounded;

    private DialogInterface.OnDismissListener dismissListener;

    private ProgressListener4 liveListener;

    @Override
    public void onToolChanged(int pos) {
        dialogType = pos;
        if (controlFragment != null) {
            controlFragment.setSelectedTool(pos);
        }
        if (4 == pos) {
            // startWhiteBoard sets the text tip as pending and it is cleared here once shown, so
            // the tip appears at most once per whiteboard start.
            if (LiveSettings.getInstance().isTextTipPending()) {
                if ("land".equals(currentTitle)) {
                    ToastUtils.makeStyledText(getHostContext(), Gravity.CENTER, 0, 0, R.string.live_wb_touch_text_tip, R.drawable.live_toast_background, 0).show();
                } else {
                    // Puts the toast just above the vertical middle of the preview area. For
                    // example, a 400px high container with 18dp at density 2 (36px) gives 200 - 36
                    // = 164px from the top.
                    int yOffset = previewContainer.getHeight() / 2 - DensityUtils.dpToPx(getActivity(), 18.0F);
                    ToastUtils.makeStyledText(getHostContext(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset, R.string.live_wb_touch_text_tip, R.drawable.live_toast_background, 0).show();
                }
                LiveSettings.getInstance().setTextTipPending(false);
            }
        }
        // Leaving the text tool closes any open text input, so typed text is not left attached to
        // a non-text mode.
        if (4 != pos) {
            hideTextInput();
        }
        // The color is reapplied with the tool, because applyPaintStyle always sets both.
        applyPaintStyle(toPaintMode(pos), toPaintColorRes(pendingCount));
        trackPaintTool(pos);

    }

    @Override
    public void onPendingChanged(int pos) {
        // Painters are restyled only when the color index actually changes.
        if (pendingCount != pos) {
            pendingCount = pos;
            applyPaintStyle(toPaintMode(dialogType), toPaintColorRes(pendingCount));
        }
    }

    @Override
    public void setDialogFlag(boolean flag) {
        this.dialogFlag = flag;
    }

    @Override
    public void onMediaReady() {
        // The flag is cleared before the media dialog is shown.
        this.dialogFlag = false;
        showMediaDialog(currentTitle);
    }

    @Override
    public void onUndoRequested() {
        WhiteboardPainter activeView = getActiveWareView();
        if (activeView != null)
            activeView.undo();

        // 5 is only a report code, shown as "revoked". toPaintMode has no case for 5, so it must
        // not be passed as a tool.
        trackPaintTool(5);
    }

    @Override
    public boolean canUndo() {
        WhiteboardPainter activeView = getActiveWareView();
        return activeView != null ? activeView.canUndo() : false;
    }

    @Override
    public void onTextEditShown() {
        // The watcher is added on show and removed on hide or close, so repeated shows do not
        // stack duplicate watchers.
        drawTextEditView.addTextChangedListener(inputWatcher);
        showTextInput();
    }

    @Override
    public void onTextEditHidden() {
        // The watcher is removed before the text is cleared, so clearing the field is not reported
        // as input.
        drawTextEditView.removeTextChangedListener(inputWatcher);
        drawTextEditView.setText("");
        hideTextInput();
    }

    @Override
    public void onTextEditClosed() {
        hideTextInput();
        drawTextEditView.removeTextChangedListener(inputWatcher);
        drawTextEditView.setText("");
    }

    @Override
    public void onModeChanged(boolean b) {
        // Orientation listening only changes while the board is open, and it is switched off while
        // b is true.
        if (boardOpen) {
            setOrientationListening(!b);
        }
    }

    @Override
    public void onTextInput(String text) {
        checkAndSendWhiteBoardText(text);
    }

    @Override
    public void onStart2() {
        onBackPressedAction();
    }

    @Override
    public void onStop2() {
        previewView.stop();
    }

    private void refreshWhiteBoardAuth(boolean hasCamera) {
        // Any running whiteboard session is torn down first. Only when hasCamera is true is the
        // grant queried again, and the board restarts only if the grant belongs to the current
        // user.
        clearWhiteboardPrompt();
        stopWhiteBoard();
        if (hasCamera) {
            // The group id is narrowed to int for this query. Ids above Integer.MAX_VALUE would
            // wrap.
            ServiceLocator.getInstance().getWhiteBoardService().queryAuthorizedInfo((int) groupId2, ObserverWrappers.wrap(new RequestCallback<TGroupWBAuthorizedInfo>() {
                @Override
                public void onSuccess(TGroupWBAuthorizedInfo tGroupWBAuthorizedInfo) {
                    // The callback can arrive after the screen is gone, so nothing is touched once
                    // the activity is finishing or detached.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        int drawUserId = AccountLoginManager.getInstance().getUserId();
                        int wbUserId = tGroupWBAuthorizedInfo.getAuthorized();
                        if (micListFragment != null) {
                            micListFragment.setWhiteBoardUserId(wbUserId);
                        }
                        // The id match alone is not enough. The user must also be logged in.
                        if (drawUserId == wbUserId && AccountLoginManager.getInstance().isLoggedIn()) {
                            startWhiteBoard(true);
                        }
                    }
                }

                @Override
                public void onFailure(Integer integer, String s) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        return;
                    }
                }

            }));
        }
    }

    private void setWBFlagForUser(int userId, int visibility) {
        // Only the first child of the preview container is checked, and non-positive user ids
        // never match.
        if (previewContainer.getChildAt(0) != null) {
            View childAt = previewContainer.getChildAt(0);
            if (childAt instanceof VideoVoiceView) {
                VideoVoiceView videoVoiceView = (VideoVoiceView) childAt;
                int drawerId = videoVoiceView.getUserId();
                if (userId > 0 && drawerId == userId) {
                    videoVoiceView.setWBFlagVisibility(visibility);
                }
            }
        }
    }

    private void onUserWhiteBoardStarted(final int userId, String username) {
        setWhiteBoardEnabled(userId, true);
        setWBFlagForUser(userId, View.VISIBLE);
        // Every client marks the granted user in the list. Only the granted, logged-in user opens
        // the drawer and starts drawing, with notify false, unlike the grant lookup.
        if (AccountLoginManager.getInstance().getUserId() == userId && AccountLoginManager.getInstance().isLoggedIn()) {
            if (!boardOpen) {
                openDrawer(false);
            }
            showWhiteboardPrompt(username);
            startWhiteBoard(false);
        }
    }

    private void onUserWhiteBoardEnded(final int userId, int retainVal, String username) {
        setWhiteBoardEnabled(userId, false);
        setWBFlagForUser(userId, View.GONE);
        if (AccountLoginManager.getInstance().getUserId() == userId) {
            clearWhiteboardPrompt();
            stopWhiteBoard();
            // The end toast appears only when retainVal is positive. State is cleared either way.
            if (retainVal > 0) {
                String s = username + getHostContext().getString(R.string.live_wb_end_text);
                ToastUtils.makeText(getHostContext(), s, 0).show();
            }
        }
    }

    private void setWhiteBoardEnabled(int userId, boolean enabled) {
        if (micListFragment != null) {
            micListFragment.setUserWhiteBoardState(userId, enabled);
        }
    }

    private void startWhiteBoard(boolean notify) {
        // Marks the text-tool tip as due, so the first switch to tool 4 shows it.
        LiveSettings.getInstance().setTextTipPending(true);
        if (controlFragment != null) {
            controlFragment.showWhiteBoardTools();
        }
        List<WhiteboardPainter> wareViews = getWareViews();
        for (WhiteboardPainter painter : wareViews) {
            if (painter != null) {
                painter.startDrawing(notify);
            }
        }
        // Painters are restyled after drawing starts, so they use the current tool and color and
        // not their own defaults.
        applyPaintStyle(toPaintMode(dialogType), toPaintColorRes(pendingCount));
        // Drawing needs the main content visible, so the current content is shown again if it is
        // hidden.
        if (!isMainContentShowing()) {
            contentManager.showContent(contentManager.getCurrentContent());
        }
        livePresenter.setWareActive(true, WareFragment.Type.white_board);
        if (audioController != null) {
            audioController.onWhiteBoardStateChanged(true);
        }
    }

    private void stopWhiteBoard() {
        LiveSettings.getInstance().setTextTipPending(false);
        if (isDialogShowing()) {
            toolPaletteDialog.dismiss();
        }
        if (controlFragment != null) {
            controlFragment.hideWhiteBoardTools();
        }
        List<WhiteboardPainter> wareViews = getWareViews();
        for (WhiteboardPainter painter : wareViews) {
            if (painter != null) {
                // Each painter is reset before drawing stops, which discards its unsent state.
                painter.reset();
                painter.stopDrawing();
            }
        }
        // Resets the style to tool 0 (pen) and color index 2 (blue), the same as the fallbacks in
        // toPaintMode and toPaintColorRes.
        dialogType = 0;
        pendingCount = 2;
        dialogFlag = false;
        if (controlFragment != null) {
            controlFragment.setSelectedTool(dialogType);
        }
        livePresenter.setWareActive(false, WareFragment.Type.white_board);
        if (audioController != null) {
            audioController.onWhiteBoardStateChanged(false);
        }
    }

    private void applyPaintStyle(WBPaintMode paintMode, @ColorRes int paintColor) {
        // Resolves the color resource once and applies it to every ware view, not only the active
        // one, so switching between ppt and board keeps the style.
        int color = getResources().getColor(paintColor);
        List<WhiteboardPainter> wareViews = getWareViews();
        for (WhiteboardPainter painter : wareViews) {
            if (painter != null) {
                painter.setPaintMode(paintMode);
                painter.setPaintColor(color);
                // Text size and stroke width are fixed and rewritten on every call.
                painter.setTextSize(24f);
                painter.setStrokeWidth(1.6f);
            }
        }
    }

    private void setWhiteBoardContent(String boardData) {
        WhiteboardPainter activeView = getActiveWareView();
        if (activeView != null) {
            activeView.setContent(boardData);
        }
    }

    private void clearWhiteBoard() {
        WhiteboardPainter activeView = getActiveWareView();
        if (activeView != null) {
            activeView.clear();
        }
    }

    private void resetWhiteBoard() {
        WhiteboardPainter activeView = getActiveWareView();
        if (activeView != null) {
            activeView.reset();
        }
    }

    /**
     * Returns null when the whiteboard is hidden, when there is no current content, when the
     * content is neither ppt nor white_board, or when no fragment is registered under that name.
     */
    private WhiteboardPainter getActiveWareView() {
        WhiteboardPainter activeView = null;
        if (isWhiteBoardVisible()) {
            ContentInfo contentInfo = contentManager.getCurrentContent();
            if (contentInfo != null) {
                if (contentInfo.type == ContentInfo.Type.ppt) {
                    // Fragments are keyed by the WareFragment.Type name. The cast assumes that the
                    // fragments under these keys implement WhiteboardPainter.
                    if (wareFragments.containsKey(WareFragment.Type.ppt.name())) {
                        activeView = (WhiteboardPainter) wareFragments.get(WareFragment.Type.ppt.name());
                    }
                } else if (contentInfo.type == ContentInfo.Type.white_board) {
                    if (wareFragments.containsKey(WareFragment.Type.white_board.name())) {
                        activeView = (WhiteboardPainter) wareFragments.get(WareFragment.Type.white_board.name());
                    }
                }
            }
        }
        return activeView;
    }

    /**
     * Holds at most two entries, ppt first. An entry can be null if a key maps to null, so callers
     * check each one.
     */
    private List<WhiteboardPainter> getWareViews() {
        List<WhiteboardPainter> list = new ArrayList<>();
        if (wareFragments.containsKey(WareFragment.Type.ppt.name())) {
            list.add((WhiteboardPainter) wareFragments.get(WareFragment.Type.ppt.name()));
        }
        if (wareFragments.containsKey(WareFragment.Type.white_board.name())) {
            list.add((WhiteboardPainter) wareFragments.get(WareFragment.Type.white_board.name()));
        }
        return list;
    }


    private WBPaintMode toPaintMode(int pepIndex) {
        // Any index outside 0 to 4, including the undo code 5, falls back to PEN.
        WBPaintMode paintMode = WBPaintMode.PEN;
        switch (pepIndex) {
            case 0:
                paintMode = WBPaintMode.PEN;
                break;
            case 1:
                paintMode = WBPaintMode.LINE;
                break;
            case 2:
                paintMode = WBPaintMode.RECT;
                break;
            case 3:
                paintMode = WBPaintMode.OVAL;
                break;
            case 4:
                paintMode = WBPaintMode.TEXT;
                break;

        }
        return paintMode;
    }

    private int toPaintColorRes(int colorIndex) {
        // Any index outside 0 to 4 falls back to blue, the same as index 2.
        int res = R.color.live_wb_draw_color_blue;
        switch (colorIndex) {
            case 0:
                res = R.color.live_wb_draw_color_black;
                break;
            case 1:
                res = R.color.live_wb_draw_color_green;
                break;
            case 2:
                res = R.color.live_wb_draw_color_blue;
                break;
            case 3:
                res = R.color.live_wb_draw_color_red;
                break;
            case 4:
                res = R.color.live_wb_draw_color_yellow;
                break;
        }
        return res;
    }

    private void trackPaintTool(int pos) {
        String tool = "pencil";
        switch (pos) {
            case 0:
                tool = "pencil";
                break;
            case 1:
                tool = "line";
                break;
            case 2:
                tool = "square";
                break;
            case 3:
                tool = "circular";
                break;
            case 4:
                tool = "txt";
                break;
            case 5:
                tool = "revoked";
                break;
        }
        /**
         * portrait --> normal
         * landscape --> FullScreen
         */
        String scene = "portrait".equals(currentTitle) ? "normal" : "fullscreen";
        // The keys are sent as written, so changing their spelling changes the reported fields.
        Map<String, Object> left = new HashMap<>();
        left.put("groupid", groupId2);
        left.put("userid", AccountLoginManager.getInstance().getUserId());
        left.put("tool_type", tool);
        left.put("dev_stu", "android");
        left.put("scence_type", scene);
        BIReportHelper.reportEvent(getActivity(), "paint_tool", left);
    }

    /**********************************************路由服务**********************************************/

    private void openBoxPage(long groupId) {
        ActivityRouter2 router = ServiceRegistry.getInstance().getService(ActivityRouter2.class);
        // Does nothing when no router service is registered.
        if (router != null) {
            router.openGroupPage(getActivity(), groupId, "box");
        }
    }

    /**********************************************结束路由服务**********************************************/

    /**********************************************打开评价页面**********************************************/

    private void openEvaluationPage(boolean isInteraction) {
        // Once backgrounded is set, further calls do nothing, so the page opens at most once.
        if (backgrounded) {
            return;
        }
        if (!canShowEvaluation()) {
            return;
        }
        try {
            // A logged-out user sends an empty token.
            String token = AccountLoginManager.getInstance().isLoggedIn() ? AccountManager2.getInstance().getAccessToken() : "";
            // triggerType is 1 for an interaction and 2 otherwise. isShowClassInfo is sent as the
            // literal text false.
            String url = ConfigManager.getInstance().getString("school_evaluation_submit_url")
                    + "?locationId=" + groupId2
                    + "&locationType=2"
                    + "&token=" + token
                    + "&scene=1&triggerType=" + (isInteraction ? 1 : 2)
                    + "&platform=7"
                    + "&isShowClassInfo=" + false;
            // The whole evaluation URL is encoded into the url parameter of the redirect link, so
            // its own parameters stay inside that value.
            String redirectUrlAppend = ConfigManager.getInstance().getString("ct_web_browser_url_v6") + "redirect/oauth?url=" + URLEncoder.encode(url, "UTF-8");

            CCBrowserSDK.getInstance().startWebActivity(getActivity(), getHostContext().getString(R.string.live_room_class_evaluate_title), redirectUrlAppend, false);
            // Set only after the launch call returns. If building or launching throws, the page
            // can be tried again.
            backgrounded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkEvaluationStatus() {
        Logger.debug("GroupLiveFragment", "checkHasEvaluatedAndGoEvaluate .......");
        ServiceLocator.getInstance().getEvaluationService().checkEvaluated((int) groupId2,
                AccountLoginManager.getInstance().getUserId(), new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean hasEvaluated) {
                        // On success the page opens only when the user has not yet evaluated.
                        if (!hasEvaluated) {
                            openEvaluationPage(false);
                        }
                    }

                    @Override
                    public void onFailure(Integer integer, String s) {
                        Logger.debug("GroupLiveFragment", String.format("result : %1$d; msg: %2$s", integer, s));

                        // On failure the page still opens, so it is skipped only when the server
                        // confirms an evaluation.
                        openEvaluationPage(false);
                    }
                });
    }

    /**********************************************结束评价页面**********************************************/

    /**********************************************埋点服务**********************************************/

    private void sendTrackEvent(String key, Object[][] objects) {
        Map<String, Object> map = null;
        // Each row is {key, value}. The key goes through toString, a later duplicate key
        // overwrites an earlier one, and a row shorter than two throws. Null rows give a null map.
        if (objects != null) {
            map = new HashMap<>();
            for (Object[] obj : objects) {
                map.put(obj[0].toString(), obj[1]);
            }
        }
        BIReportHelper.reportEvent(getHostContext(), key, map);
    }

    /**
     * old is used as the event name itself.
     */
    private void trackOrientation(String old) {
        Object[][] objs2 = {
                {"grpid", groupId2}, {"grpname", liveTitle},
                {"userid", String.valueOf(AccountLoginManager.getInstance().getUserId())}
                , {"programid", getCurrentContentId()}};

        sendTrackEvent(old, objs2);

        Logger.debug("GroupLiveFragment", "orientation bi :" + old);
    }

    private void trackCreateMsgInvite() {
        BIReportHelper.reportEvent(getActivity(), "grpchat_createdmsg_invite", null);
    }

    private void trackEvaluationClick() {
        ActivityInfo activityInfo = GroupServiceImpl.instance.getActivityInfo(groupId2);
        // The teacher id is reported as 0 when no activity info is cached.
        int lecturerId = activityInfo != null ? activityInfo.getLecturer().getUserId() : 0;

        Map<String, Object> params = new HashMap<>();
        params.put("dev_type", "app");
        params.put("groupid", groupId2);
        params.put("teacherid", lecturerId);
        params.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));

        BIReportHelper.reportEvent(getActivity(), "evaluation_click", params);
    }

    /**********************************************结束埋点服务**********************************************/

    private boolean canShowEvaluation() {
        // The evaluation page needs the app in the foreground and this activity on top. A detached
        // fragment passes a null name.
        String contextName = getActivity() != null ? getActivity().getClass().getName() : null;
        return ConnectivityHelper.getInstance(getHostContext()).isForeground()
                && ConnectivityHelper.getInstance(getHostContext()).isTopActivity(contextName);
    }

    /**********************************************课程直播相关**********************************************/
    private void showTopAndBottomPanels() {
        bottomPanelView.setVisibility(View.VISIBLE);
        // The mic panel needs a valid lecturer, a non-lecturer current user and no visible
        // preview.
        updateMicPanelVisibility(isLecturerValid() && !isCurrentUserLecturer()
                && !isPreviewShowing());
        bottomBarView.setVisibility(View.VISIBLE);
        showWareFragments();
    }

    private void hideTopAndBottomPanels() {
        bottomPanelView.setVisibility(View.GONE);
        updateMicPanelVisibility(false);
        hideWareFragments();
    }

    // Shown only when requested, the board is open and the mic list is not showing.
    private void updateMicPanelVisibility(boolean isVisible) {
        boolean isHidden = (micListFragment != null && micListFragment.isShowing()) || !boardOpen;
        blackBoardView.setVisibility(!isHidden && isVisible ? View.VISIBLE : View.GONE);
    }
}
