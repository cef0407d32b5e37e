/*
 * Shows one programme by id: a collapsing header with cover, owner, subscriber count and a
 * swipeable intro, a live bar, and an expandable list of units whose children are content ids.
 * Creation builds the views, requests the programme record and registers observers last. The
 * record's public flag, the login state and a creator check set hasPermission, and that decides
 * whether the content structure and live record are loaded. Content details load lazily: expanding
 * a group or letting the list go idle requests ids found in neither contentItemsById nor
 * pendingContentIds, grouped by unit. resetToLoadingState clears these shared caches before each
 * full reload, and observer callbacks for subscription, group, and study-progress changes update
 * the page in place.
 */
package com.quavivik.ralnotor.content.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.content.vo.ContentListItemVo;
import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeLiveContentVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeSubscribeNtfVo;
import com.quavivik.ralnotor.business.content.vo.QueryContentUnitListDataVo;
import com.quavivik.ralnotor.business.logic.object.TGroupProgramNotify;
import com.quavivik.ralnotor.business.person.object.UserBaseInfoVo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.adapter.ProgrammeIntroPageAdapter;
import com.quavivik.ralnotor.content.ui.widget.ContentExceptionView;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.model.ShareGroupDetailVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.quavivik.ralnotor.share.ShareReportListener;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.AppBarStateChangeListener;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import app.core.PersonNavigator;
import app.core.ActivityTransitions;
import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.AnalyticsTracker;
import app.core.BIReportBuilder;
import app.core.ContentListAdapter;
import org.aspectj.runtime.internal.Conversions;
import app.core.CounterBroadcaster;
import app.core.CollectionUtils;
import app.core.DensityUtils;
import app.core.DialogNavigator;
import app.core.ErrorMessageResolver;
import app.core.ImageLoaderHelper;
import app.core.JsonUtils;
import app.core.LessonNavigator;
import app.core.ListenerManager;
import app.core.Logger;
import app.core.MessageObservable;
import app.core.NumberFormatUtils;
import app.core.ObservableCounter;
import app.core.ObserverWrappers;
import app.core.PermissionAspect;
import app.core.PrioritizedCleanupListener;
import app.core.ProgrammeBundleInvoker;
import app.core.ProgrammeInvoker;
import app.core.ResultListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.SharePopupDialog;
import app.core.ShareParams;
import app.core.SpanUtils;
import app.core.StatusBarHelper;
import app.core.ToastUtils;

/**
 * 节目单界面
 *
 *
 */
public class ProgrammeActivity extends AbstractActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        Observer,
        ExpandableListView.OnGroupExpandListener,
        ContentListAdapter.ContentDataProvider, ExpandableListView.OnChildClickListener {

    /**
     * Tag passed to every Logger.d call in this class.
     */
    private final String logTag = "ProgrammeActivity";

    /**
     * Intent extra key written by launch and read in onCreateAdvice; a missing extra yields -1,
     * which recordProgrammeView then skips.
     */
    private static final String EXTRA_PROGRAMME_ID = "programmeId";
    /**
     * 节目单id
     */
    private long programmeId;
    /**
     * 登录用户是否对直播内容有访问权
     */
    private boolean hasPermission = false;
    /**
     * 是否升序展示
     */
    private boolean isAscending = false;
    private int loadStep = 0;
    /**
     * 恢复时需要刷新页面
     */
    private boolean needsRefreshOnResume = false;
    /**
     * 直播状态图标动画
     */
    private AnimationDrawable liveAnimation;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * 节目单详情页面小标题栏和返回按钮
     */
    private Toolbar toolBar;
    /**
     * Share/edit icon row; kept INVISIBLE rather than GONE until bindProgrammeHeader shows it, so
     * the toolbar keeps its layout, and hidden again by resetToLoadingState.
     */
    private View actionIcons;
    private View backButton;
    private View shareButton;
    /**
     * 节目单头像、名称和简介容器
     */
    private View introContainer;
    /**
     * Pager over introPages; its page changes drive the two indicator dots and the swipe analytics
     * events.
     */
    private ViewPager viewPager;
    /**
     * Inflated once in initViews and always the first entry of introPages; holds the programme
     * avatar, name, owner, subscriber count and subscribe button.
     */
    private View snapshotPage;
    private ImageView programmeAvatarView;
    private TextView programmeNameView;
    private ImageView ownerAvatarView;
    private TextView ownerNameView;
    /**
     * 订阅人数
     */
    private TextView subscribeCountView;
    /**
     * 订阅按钮
     */
    private TextView subscribeButton;
    /**
     * Second intro page, put into introPages only when the programme description is non-empty.
     */
    private View summaryPage;
    private TextView summaryTextView;
    /**
     * 标题，折叠时显示节目单名称
     */
    private TextView titleView;
    // -- 标题栏--- 与CollapsingToolbarLayout相关
    /**
     * 标题栏整体
     */
    private AppBarLayout appBarLayout;
    /**
     * 简介区域渐变的滚动阈值
     */
    private int collapseScrollThreshold;
    /**
     * Last ViewPager scroll state seen, so each change to DRAGGING or IDLE reports once; it starts
     * at 0, the value of SCROLL_STATE_IDLE.
     */
    private int lastPageScrollState;
    /**
     * 背景图蒙层
     */
    private View coverMask;
    /**
     * 页面指示点容器
     */
    private View dotsContainer;
    /**
     * Indicator dots; onPageSelected selects dot0 for page 0 and dot1 for any other page.
     */
    private View dot0;
    private View dot1;
    /**
     * 节目单简介适配器
     */
    private ProgrammeIntroPageAdapter introAdapter;
    /**
     * Backing list shared with introAdapter; it is cleared and refilled in place and the adapter
     * notified afterwards, so this list object must not be replaced.
     */
    private ArrayList<View> introPages = new ArrayList<View>();
    // 用于处理用户双击标题栏时滚动到顶部的时间
    private int tapCount = 0;
    /**
     * Time of the tap that opened the current double-tap window; 0 means no tap yet, which skips
     * the reset check on the first touch.
     */
    private long firstTapTime = 0;
    private long secondTapTime = 0;
    /**
     * 编辑按钮
     */
    private View editButton;
    /**
     * 排序按钮
     */
    private ImageView orderButton;
    /**
     * 异常提示布局，未找到等
     */
    private ContentExceptionView tipView;
    // -- 异常错误码
    private final int ERROR_PROGRAMME_NOT_FOUND = -40402;
    /**
     * 直播item
     */
    private View liveItemPart;
    private ImageView liveAnimationView;
    private TextView liveContentNameView;
    /**
     * 显示所有节目的个数
     */
    private TextView allProgramCountView;
    /**
     * 节目单封面背景图
     */
    private ImageView coverImageView;

    /**
     * Recreated rather than updated whenever the structure loads or the sort order flips; it reads
     * unit names and items back through this activity as its ContentDataProvider.
     */
    private ContentListAdapter contentAdapter;
    /**
     * 各单元ID以及对应课程ID列表
     */
    private List<ContentUnitListVo> contentUnits = new ArrayList<ContentUnitListVo>();
    /**
     * 课程ID与课程
     */
    private HashMap<Long, ContentListItemVo> contentItemsById = new HashMap<Long, ContentListItemVo>();
    /**
     * 单元ID与单元名称
     */
    private HashMap<Integer, String> unitNamesById = new HashMap<Integer, String>();
    /**
     * 正在请求的课程
     */
    private Set<Long> pendingContentIds = new HashSet<Long>();
    /**
     * 课程列表
     */
    private ExpandableListView contentListView;
    /**
     * 节目单课程列表是否进入Richstyle样式
     */
    private boolean richStyle = false;
    /**
     * 每次展开分组时最多请求的子节点数量
     */
    private static final int MAX_CHILDREN_PER_EXPAND = 20;
    /**
     * Starts the screen for the given id; the shared enter transition is applied only when the
     * caller is an Activity.
     */
    public static void launch(Context context, long programmeId) {
        Intent intent = new Intent(context, ProgrammeActivity.class);
        intent.putExtra(EXTRA_PROGRAMME_ID, programmeId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterAnim((Activity) context);
        }
    }
    /**
     * 刷新节目单
     */
    private PrioritizedCleanupListener refreshListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        // The callback's thread is not fixed here, so the reload is posted with runOnUiThread
        // because refreshProgramme touches views; the listener is added in registerObservers and
        // removed in unregisterObservers.
        @Override
        public void onCleanup() {
            super.onCleanup();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshProgramme();
                }
            });
        }
    };


    @Override
    protected boolean shouldApplyFlag() {
        return false;
    }

    @Override
    protected boolean shouldRestoreUiMode() {
        return false;
    }


    /**
     * 当前节目单
     */
    private ProgrammeItem2Vo programme;
    /**
     * programme 获取结果回调接口
     */
    private ResultListener<ProgrammeItem2Vo> programmeCallback = new ResultListener<ProgrammeItem2Vo>() {
        // Ignored once the activity is finishing. The record is stored in the field first because
        // fetchCreatorInfo renders the field, not the argument, and later click handlers and
        // loadLiveContent also read it.
        @Override
        public void onSuccess(ProgrammeItem2Vo vo) {
            if (isFinishing()) {
                return;
            }
            programme = vo;
            recordProgrammeView();
            applyProgramme(vo);
        }

        // Maps failure codes to tip states. Only -3150039 carries a group to jump to; any code not
        // listed falls back to status 5.
        @Override
        public void onFailure(Integer result, String resultMsg) {
            if (result == ERROR_PROGRAMME_NOT_FOUND) {
                tipView.setStatus(7);
            } else if (result == -3150039) {
                // Reads groupId from the message text with 0 as the passed fallback; a positive id
                // opens that group through DialogNavigator and closes this screen, while 0 or a
                // negative value shows status 5 instead.
                int groupId = JsonUtils.getInt(resultMsg, "groupId", 0);
                if (groupId > 0) {
                    //跳转到对应群组
                    DialogNavigator dialogService = ServiceRegistry.getInstance().get(DialogNavigator.class);
                    if (dialogService != null) {
                        dialogService.openLive(ProgrammeActivity.this, (long) groupId);
                    }
                    finish();
                } else {
                    tipView.setStatus(5);
                }
            } else if (result == -3150033) {
                tipView.setStatus(8);
            } else {
                tipView.setStatus(5);
            }
        }
    };
    /**
     * Image options built in onCreateAdvice before initViews; the blur options feed the cover
     * background, cover options the programme avatar, and avatar options the owner picture.
     */
    private DisplayImageOptions blurCoverOptions;
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions coverOptions;
    /**
     * Observers are removed before the base class tears down, undoing the four registrations made
     * at the end of creation.
     */
    @Override
    protected void onDestroy() {
        unregisterObservers();
        super.onDestroy();
    }

    /**
     * needsRefreshOnResume is set by toggleSubscribe before handing over to the paid-join dialog;
     * clearing it first makes the reload happen only once. The edit button is re-enabled here
     * because onClick disables it to block a second tap while the edit screen opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefreshOnResume) {
            needsRefreshOnResume = false;
            refreshProgramme();
        }
        editButton.setEnabled(true);
    }

    /**
     * Full reload: clears every cache and shows the loading tip before the programme is requested
     * again, so ids from the previous load are neither treated as loaded nor as pending.
     */
    private void refreshProgramme() {
        resetToLoadingState();
        loadProgrammeInfo();
    }

    /**
     * Adds the programme id as menuid to the base report parameters; a null map is left alone.
     */
    @Override
    protected void collectReportParams(HashMap<String, String> params) {
        super.collectReportParams(params);
        if (params != null) {
            params.put("menuid", String.valueOf(programmeId));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            closeActivity();
        } else if (id == R.id.btn_share) {
            requestShare();
        } else if (id == R.id.btn_edit) {
            editButton.setEnabled(false);
            openEditProgramme();
        } else if (id == R.id.btn_subscribe) {
            toggleSubscribe();
        } else if (id == R.id.owner_avatar || id == R.id.owner_name) {
            if (programme != null) {
                PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
                if (router != null) {
                    router.openLongInt(this, (long) programme.getCreateUserId(), 21);
                }
            }
        } else if(id == R.id.btn_order) {
            // Sort toggle: flips the order flag, reverses units and their id lists in place, then
            // builds a new adapter over the same contentUnits list with the stored richStyle and
            // re-expands every group.
            isAscending = !isAscending;
            orderButton.setSelected(isAscending);
            contentAdapter.setShowAllUnits(isAscending);
            reverseContentOrder();
            contentAdapter = new ContentListAdapter(ProgrammeActivity.this, contentUnits, isAscending, false, richStyle);
            contentAdapter.setProvider(ProgrammeActivity.this);
            contentAdapter.setTryLearn(programme != null && programme.isCharge());
            contentListView.setAdapter(contentAdapter);
            // Expanding each group fires onGroupExpand again, which now sees the reversed ids; for
            // example a unit of 30 ids, reversed, starts with its former positions 29 to 10, and
            // any of those not yet loaded are requested.
            int groupCount = contentUnits.size();
            for (int i = 0; i < groupCount; i++) {
                contentListView.expandGroup(i);
            }
            BIReportBuilder.create()
                    .initEvent(this, "groupinfo_order_btn")
                    .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                    .addParam("source", "android")
                    .addParam("menuid", String.valueOf(programmeId))
                    .addParam("type", isAscending ? "asc" : "desc")
                    .addParam("module", "menupage")
                    .sendEvent();
        } else if(id == R.id.live_item_part) {
            // Acts only after loadLiveContent has stored a live record; before that a tap on the
            // bar does nothing and sends no event.
            if(liveContent != null) {
                LessonNavigator lessonService = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if(lessonService != null) {
                    lessonService.openGroup(this, liveContent.getGroupId());
                }
                // 直播入口bi打点
                BIReportBuilder.create()
                        .initEvent(this, "groupinfo_live_bar")
                        .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                        .addParam("groupid", String.valueOf(liveContent.getGroupId()))
                        .addParam("source", "android")
                        .addParam("module", "menupage")
                        .sendEvent();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        dot0.setSelected(position == 0);
        dot1.setSelected(position != 0);
    }

    /**
     * Reports a drag start as menuinfo and a settle to IDLE as return; SETTLING only updates the
     * stored state, so a normal DRAGGING, SETTLING, IDLE swipe sends exactly two events.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != lastPageScrollState) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                trackSwitchInfo(false);
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                trackSwitchInfo(true);
            }
            lastPageScrollState = state;
        }
    }

    /**
     * Only result code 2 is handled; its extras use the same three keys openEditProgramme sends,
     * and they are applied locally without reloading the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            updateProgrammeInfo(data.getStringExtra("programme_cover_url"),
                    data.getStringExtra("programme_name"),
                    data.getStringExtra("programme_desc"));
        }
    }

    /**
     * Single Observer for every subject registered in registerObservers; the type of the
     * observable picks the branch.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageObservable && data instanceof ProgrammeSubscribeNtfVo) {
            onSubscribeNotify((ProgrammeSubscribeNtfVo) data);
        } else if(observable instanceof CounterBroadcaster) {
            if(programme == null) {
                return;
            }
            if(((TGroupProgramNotify) data).getGroupId() == programme.getGroupId()) {
                refreshProgramme();
            }
        } else if (observable instanceof ObservableCounter) {
            // Progress updates copy study time and duration onto the cached item with the same
            // content id and redraw the list; items not yet loaded are ignored and the scan stops
            // at the first match.
            if (((ObservableCounter) observable).getValue() == 8) {
                //课程播放进度回调
                if (data != null && data instanceof StudyRecordVo) {
                    StudyRecordVo studyRecord = (StudyRecordVo) data;
                    if (programme == null || studyRecord.getGroupId() != programme.getGroupId()) {
                        return;
                    }
                    Set<Long> ids = contentItemsById.keySet();
                    for (Long id : ids) {
                        if (studyRecord.getContentId() == id.longValue()) {
                            ContentListItemVo item = contentItemsById.get(id);
                            item.setStudyTime(studyRecord.getStudyTime());
                            item.setContentDuration(studyRecord.getContentDuration());
                            // Completion needs a positive duration equal to the study time, for
                            // example 300 of 300 sets status 1, while 120 of 300 or a duration of
                            // 0 leaves the status as it was.
                            if (item.getContentDuration() > 0 &&
                                    item.getStudyTime() == item.getContentDuration()) {
                                item.setCompleteStatus(1);
                            }
                            contentAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends one request with a single unit whose id is this group's id; nothing is sent when every
     * examined child is already loaded or pending.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        List<Long> ids = new ArrayList<Long>();
        // At most 20 children are requested per expand. For example, a group of 35 asks for
        // positions 0 to 19, and the rest is loaded by the idle-scroll handler. Ids already
        // loaded or already requested are skipped.
        int childCount = MAX_CHILDREN_PER_EXPAND;
        if(contentAdapter.getChildrenCount(groupPosition) < MAX_CHILDREN_PER_EXPAND) {
            childCount = contentAdapter.getChildrenCount(groupPosition);
        }
        for (int i = 0; i < childCount; i++) {
            // Children are Long content ids, not items; details for them come from
            // contentItemsById once loaded.
            long id = (Long) contentAdapter.getChild(groupPosition, i);
            if(!contentItemsById.containsKey(id) && !pendingContentIds.contains(id)) {
                ids.add(id);
            }
        }
        if(ids.size() > 0) {
            List<ContentUnitListVo> units = new ArrayList<ContentUnitListVo>();
            ContentUnitListVo unit = new ContentUnitListVo();
            unit.setUnitId((int) contentAdapter.getGroupId(groupPosition));
            unit.setContentIdList(ids);
            units.add(unit);
            loadContentItems(units);
        }
    }

    /**
     * Provider callbacks for the adapter; both return null until loadContentItems has cached the
     * unit name or item.
     */
    @Override
    public String getUnitName(int unitId) {
        return unitNamesById.get(unitId);
    }
    @Override
    public ContentListItemVo getContentItem(long contentId) {
        return contentItemsById.get(contentId);
    }

    /**
     * Uses the id argument as the key into contentItemsById; missing or deleted items are ignored.
     * Study time is multiplied by 1000 and narrowed to int, for example 42 becomes 42000.
     * Returning true marks every child click as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        ContentListItemVo contentItem = contentItemsById.get(id);
        if(contentItem != null && !(contentItem.isDeleted())) {
            AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
            if(tracker != null) {
                final int studyTimeMs = (int)(contentItem.getStudyTime() * 1000L);
                tracker.onCustomEventWithCount(this, String.valueOf(contentItem.getVideoId()), "" + programme.getSeriesId(), studyTimeMs);
                BIReportBuilder
                        .create()
                        .initEvent(ProgrammeActivity.this, "undefined_contentId_verify_ProgrammeActivity")
                        .addParam("contentId", Long.valueOf(contentItem.getVideoId()))
                        .sendEvent();
            }
        }
        return true;
    }

    /**
     * Fetches the unit structure with content ids for the programme. Units are appended to
     * contentUnits, so the list must have been cleared by resetToLoadingState first or units from
     * an earlier load would stay.
     */
    private void loadContentStructs(long seriesId, int packs) {
        ServiceLocator.getInstance().getCacheRepository().loadContentStructs(getUserToken(),
                seriesId, packs, ObserverWrappers.<ContentListStrutsVo>adaptResultListener(
                new ResultListener<ContentListStrutsVo>() {
                    @Override
                    public void onSuccess(ContentListStrutsVo vo) {
                       bindStructs(vo);
                    }
                    public void bindStructs(ContentListStrutsVo vo) {
                        if(isFinishing()) {
                            return;
                        }
                        if (vo != null && vo.getUnitList() != null && vo.getUnitList().size() > 0) {
                            // Stored so the sort toggle rebuilds its adapter with the same rich
                            // style.
                            richStyle = vo.isRichStyle();
                            contentUnits.addAll(vo.getUnitList());
                            contentAdapter = new ContentListAdapter(ProgrammeActivity.this, contentUnits, isAscending, false, vo.isRichStyle());
                            contentAdapter.setProvider(ProgrammeActivity.this);
                            contentAdapter.setTryLearn(programme != null && programme.isCharge());
                            contentListView.setAdapter(contentAdapter);
                            tipView.setStatus(9);
                            contentListView.setVisibility(View.VISIBLE);
                            // Expanding each group triggers onGroupExpand, which requests up to
                            // the first 20 missing ids of that group.
                            int groupCount = vo.getUnitList().size();
                            for (int i = 0; i < groupCount; i++) {
                                contentListView.expandGroup(i);
                            }
                        } else {
                            tipView.setStatus(6);
                            tipView.setVisibility(View.VISIBLE);
                            contentListView.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(Integer result, String resultMsg) {
                        tipView.setVisibility(View.VISIBLE);
                        contentListView.setVisibility(View.GONE);
                        // Codes -3150025 and -3150033 get their own tip states; all others show
                        // status 5.
                        if (result == -3150025) {
                            tipView.setStatus(7);
                        } else if(result == -3150033){
                            tipView.setStatus(8);
                        }else {
                            tipView.setStatus(5);
                        }
                    }
                }));
    }

    /**
     * Does nothing for null or empty input. Ids are marked pending before the request so
     * overlapping expand and scroll triggers skip them. Success does not clear pending ids, but
     * loaded ids are then found in contentItemsById, so they are skipped all the same.
     */
    private void loadContentItems(final List<ContentUnitListVo> units) {
        if(units != null && units.size() > 0) {
            List<Long> contentIds = new ArrayList<Long>();
            for(ContentUnitListVo unit : units) {
                contentIds.addAll(unit.getContentIdList());
            }
            synchronized (ProgrammeActivity.class) {
                pendingContentIds.addAll(contentIds);
            }
            Logger.d(logTag, "getContentItemVoList start....");
            ServiceLocator.getInstance().getCacheRepository().queryContentUnits(getUserToken(), units, 1,
                    programmeId, ObserverWrappers.<QueryContentUnitListDataVo>adaptResultListener(
                    new ResultListener<QueryContentUnitListDataVo>() {
                        @Override
                        public void onSuccess(QueryContentUnitListDataVo vo) {
                            bindContentItems(vo);
                        }
                        public void bindContentItems(QueryContentUnitListDataVo vo) {
                            Logger.d(logTag, "getContentItemVoList onSuccess....");
                            if(vo != null && vo.getContentList() != null) {
                                List<ContentListItemVo> items = vo.getContentList();
                                Logger.d(logTag, "getContentItemVoList size: " + items.size());
                                for(ContentListItemVo item : items) {
                                    // Items are keyed by video id; the lookups in onGroupExpand
                                    // and collectVisibleUnits use the ids from the unit lists, so
                                    // both must hold the same values to hit.
                                    contentItemsById.put(item.getVideoId(), item);
                                    // The first name seen for a unit is kept; later items of that
                                    // unit do not overwrite it.
                                    if(!unitNamesById.containsKey(item.getUnitId())) {
                                        unitNamesById.put(item.getUnitId(), item.getUnitName());
                                    }
                                }
                                contentAdapter.notifyDataSetChanged();
                                if(contentAdapter.getGroupCount() > 0) {
                                    // Collapsing and expanding group 0 fires onGroupExpand again.
                                    // That requests any of its first 20 children neither
                                    // loaded nor already requested.
                                    contentListView.collapseGroup(0);
                                    contentListView.expandGroup(0);
                                }
                            }
                        }
                        @Override
                        public void onFailure(Integer result, String resultMsg) {
                            Logger.d(logTag, "getContentItemVoList fail result : " + result + "; resultMsg:" + resultMsg);
                            // Rebuilds the id list from the captured units, giving the same ids
                            // that were marked pending, and removes them so a later expand or
                            // scroll can request them again.
                            List<Long> contentIds = new ArrayList<Long>();
                            for (ContentUnitListVo unit : units) {
                                contentIds.addAll(unit.getContentIdList());
                            }
                            if(!CollectionUtils.isEmpty(contentIds)) {
                                synchronized (ProgrammeActivity.class) {
                                    for(Long id : contentIds) {
                                        pendingContentIds.remove(id);
                                    }
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * Looks up and wires every view; runs after the content view is set and before the programme
     * request, because every later callback touches these fields.
     */
    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        coverImageView = (ImageView) findViewById(R.id.img_cover);
        // 设置渐变阈值，阈值内渲染简介区域的渐变效果
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The threshold is fixed on the first offset callback at two thirds of the total
                // scroll range, for example a range of 300 px gives 200.
                if (collapseScrollThreshold == 0) {
                    collapseScrollThreshold = appBarLayout.getTotalScrollRange() * 2 / 3;
                }
                int scrollRange = Math.abs(verticalOffset);
                if(scrollRange > 0 && scrollRange < collapseScrollThreshold) {
                    // Alpha falls with the square root of the scrolled fraction: at 50 of 200 px
                    // it is 1 - sqrt(0.25) = 0.5. At 0 and at or past the threshold alpha is left
                    // unchanged, and the state listener sets 1 or 0 at the ends.
                    double offset = (double) Math.abs(scrollRange) / collapseScrollThreshold;
                    float alpha = 1 - (float)Math.sqrt(offset);
                    introContainer.setAlpha(alpha);
                    Logger.d(logTag, "onOffsetChanged set alpha...");
                }
            }
        });
        // Sets the end values: full alpha and the generic title when expanded, zero alpha and the
        // programme name when collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                        introContainer.setAlpha(1f);
                        titleView.setText(getString(R.string.cc_content_programme));
                } else if (state == State.COLLAPSED) {
                    introContainer.setAlpha(0f);
                    titleView.setText(programme.getSeriesName());
                }
            }
        });

        // Replaces the header behaviour with one whose drag callback refuses drags, so the header
        // cannot be dragged directly and moves only through nested scrolling of the list.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
        layoutParams.setBehavior(behavior);
        appBarLayout.setLayoutParams(layoutParams);

        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        backButton = findViewById(R.id.btn_back);
        actionIcons = findViewById(R.id.action_icons);
        shareButton = findViewById(R.id.btn_share);
        editButton = findViewById(R.id.btn_edit);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.cc_content_programme));
        // Action icons stay invisible until the programme header is bound.
        actionIcons.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        introContainer = findViewById(R.id.intro_container);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        coverMask = findViewById(R.id.cover_mask);
        coverMask.setVisibility(View.GONE);
        dotsContainer = findViewById(R.id.dots);
        dot0 = findViewById(R.id.dot0);
        dot1 = findViewById(R.id.dot1);
        // The first dot starts selected to match page 0; the dots are shown only when the intro
        // has two pages.
        dot0.setSelected(true);
        dotsContainer.setVisibility(View.GONE);

        snapshotPage = LayoutInflater.from(this).inflate(R.layout.cc_content_programme_page_snapshot, null);
        programmeAvatarView = (ImageView) snapshotPage.findViewById(R.id.programme_avatar);
        programmeNameView = (TextView) snapshotPage.findViewById(R.id.programme_name);
        ownerAvatarView = (ImageView) snapshotPage.findViewById(R.id.owner_avatar);
        ownerNameView = (TextView) snapshotPage.findViewById(R.id.owner_name);
        subscribeCountView = (TextView) snapshotPage.findViewById(R.id.playbill_subscribe_count);
        subscribeButton = (TextView) snapshotPage.findViewById(R.id.btn_subscribe);
        subscribeButton.setOnClickListener(this);
        ownerAvatarView.setOnClickListener(this);
        ownerNameView.setOnClickListener(this);
        summaryPage = LayoutInflater.from(this).inflate(R.layout.cc_content_programme_page_summary, null);
        summaryTextView = (TextView) summaryPage.findViewById(R.id.programme_summary);

        introAdapter = new ProgrammeIntroPageAdapter(introPages);
        viewPager.setAdapter(introAdapter);
        viewPager.addOnPageChangeListener(this);

        introContainer.setVisibility(View.GONE);

        tipView = (ContentExceptionView) findViewById(R.id.tip_view);
        tipView.setVisibility(View.VISIBLE);
        // Starts in status 3, the same state resetToLoadingState sets before each reload.
        tipView.setStatus(3);
        tipView.setOnClickActionListener(new ContentExceptionView.OnActionClickListener() {
            @Override
            public void onRefresh() {
                refreshProgramme();
            }

            // Opens the loaded programme's group through LessonNavigator when that service is
            // registered.
            @Override
            public void onJoinGroup() {
                LessonNavigator lessonService = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (lessonService != null) {
                    lessonService.openGroup(ProgrammeActivity.this, programme.getGroupId());
                }
            }

            @Override
            public void onChargeJoinGroup() {
                // do nothing
            }
        });

        contentListView = (ExpandableListView)findViewById(R.id.content_list);
        // When scrolling stops, ids around the visible rows that are neither loaded nor pending
        // are requested grouped by unit; a window where the last visible position is not after the
        // first is skipped.
        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    int firstItem = contentListView.getFirstVisiblePosition();
                    int lastItem = contentListView.getLastVisiblePosition();
                    if(lastItem > firstItem) {
                        List<ContentUnitListVo> units = collectVisibleUnits(firstItem, lastItem);
                        if (units.size() > 0) {
                            loadContentItems(units);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {}
        });
        contentListView.setOnGroupExpandListener(this);
        contentListView.setOnChildClickListener(this);
        contentListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //分组ID为0时禁用分组的展开和收缩事件
                return id == 0;
            }
        });
        // Header with the live bar, total count and sort button, added before any adapter is set.
        // It and the footer take flat positions, which is why collectVisibleUnits checks the
        // packed position type.
        View headerView = LayoutInflater.from(this)
                .inflate(R.layout.cc_content_programme_header_view, null);
        liveItemPart = headerView.findViewById(R.id.live_item_part);
        liveAnimationView = (ImageView) headerView.findViewById(R.id.live_animation);
        liveContentNameView = (TextView) headerView.findViewById(R.id.live_content_name);
        allProgramCountView = (TextView) headerView.findViewById(R.id.all_program);
        orderButton = (ImageView) headerView.findViewById(R.id.btn_order);
        orderButton.setSelected(false);
        orderButton.setOnClickListener(this);
        liveItemPart.setOnClickListener(this);
        // The live icon's drawable is used as an AnimationDrawable; it starts when a live record
        // arrives and stops in resetToLoadingState.
        liveAnimation = (AnimationDrawable) liveAnimationView.getDrawable();
        contentListView.addHeaderView(headerView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.cc_content_footer_no_more, null);
        contentListView.addFooterView(footerView);
        ViewCompat.setNestedScrollingEnabled(contentListView, true);
        contentListView.setVisibility(View.GONE);

        // Initial button state: not subscribed and not charged, while hasPermission is still
        // false.
        updateSubscribeButton(false, false);
        // A double tap on the title expands the header and jumps the list to the top. For example
        // taps at 0 and 300 ms trigger it, while taps at 0 and 600 ms reset the count so the
        // second tap opens a new window. Further taps inside a window that already fired do
        // nothing. Returning false leaves the event to other handlers.
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (firstTapTime != 0 && (System.currentTimeMillis() - firstTapTime >= DOUBLE_TAP_INTERVAL_MS)) {
                        tapCount = 0;
                    }
                    tapCount++;
                    if (tapCount == 1) {
                        firstTapTime = System.currentTimeMillis();
                    } else if (tapCount == 2) {
                        secondTapTime = System.currentTimeMillis();
                        if (secondTapTime - firstTapTime < DOUBLE_TAP_INTERVAL_MS) {
                            appBarLayout.setExpanded(true, true);
                            contentListView.setSelection(0);
                        }
                    }
                }
                return false;
            }
        });
        // From API M on, the toolbar height becomes 44 dp plus the status bar height, and the
        // intro container's top padding grows by the status bar height so it starts below the
        // status bar.
        if (StatusBarHelper.isSdkAtLeastM()) {
            int statusBarH = StatusBarHelper.getStatusBarHeight(this);
            ViewGroup.LayoutParams lp = toolBar.getLayoutParams();
            lp.height = DensityUtils.dpToPx(this, 44.0F) + statusBarH;
            introContainer.setPadding(introContainer.getPaddingLeft(), introContainer.getPaddingTop() + statusBarH, introContainer.getPaddingRight(), introContainer.getPaddingBottom());
        }
    }

    /**
     * Largest gap between two title taps for them to count as a double tap.
     */
    private static final int DOUBLE_TAP_INTERVAL_MS = 500;

    /**
     * Requests the programme record with the current token, which is empty when logged out; the
     * result goes to programmeCallback.
     */
    private void loadProgrammeInfo() {
        ServiceLocator.getInstance().getCacheRepository()
                .loadProgrammeItem(getUserToken(), programmeId,
                        ObserverWrappers.<ProgrammeItem2Vo>adaptResultListener(programmeCallback));
    }

    /**
     * Access rules: a public record grants permission; a private one with a logged-in user waits
     * for the creator check; a private one while logged out renders without permission. A null
     * record shows status 7.
     */
    private void applyProgramme(ProgrammeItem2Vo vo) {
        if(vo != null) {
            if (vo.isPublic()) {
                hasPermission = true;
                renderProgramme(vo);
            } else {
                if(AccountLoginManager.getInstance().isLoggedIn()) {
                    fetchCreatorInfo(vo.getGroupId());
                } else {
                    hasPermission = false;
                    renderProgramme(vo);
                }
            }
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setStatus(7);
        }
    }

    /**
     * hasPermission becomes the creator result and the stored programme is rendered; a failure
     * only switches the tip to status 5 and renders nothing.
     */
    private void fetchCreatorInfo(int groupId) {
        ServiceLocator.getInstance().getDeviceRepository().fetchGroupCreator(getUserToken(), groupId, AccountLoginManager.getInstance().getUserId(), ObserverWrappers.<Boolean>
                adaptResultListener(new ResultListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isCreator) {
                        onCreatorFetched(isCreator);
                    }
                    public void onCreatorFetched(Boolean isCreator) {
                        hasPermission = isCreator;
                        renderProgramme(programme);
                    }
                    @Override
                    public void onFailure(Integer result, String resultMsg) {
                        tipView.setStatus(5);
                    }
                }));
    }

    /**
     * Without permission, a free programme that is not subscribed gets the no-permission
     * background and status 0, and nothing else is loaded. Charged or subscribed programmes render
     * even without permission, so a private charged programme opened by a non-creator still loads
     * its structure.
     */
    private void renderProgramme(ProgrammeItem2Vo vo) {
        if (vo == null) {
            return;
        }
        // 无访问权限
        if(!hasPermission && !vo.isCharge() && !vo.isHasSubscribe()) {
            coverImageView.setImageResource(R.drawable.cc_content_programme_no_permission_bg);
            tipView.setStatus(0);
        } else {
            bindProgrammeHeader(vo);
            allProgramCountView.setText(getString(R.string.cc_content_programme_count, vo.getVideoCount()));
            orderButton.setSelected(isAscending);

            // Structure and live record load only after the header is bound; loadLiveContent reads
            // the programme field set earlier.
            loadContentStructs(programmeId, 1);
            loadLiveContent();
        }
    }

    /**
     * Rebuilds the header from the record: visible icons and mask, creator-only editing, cover
     * images, the name with an optional charge tag span and a space before it, subscriber count,
     * intro pages, owner info and button state.
     */
    private void bindProgrammeHeader(ProgrammeItem2Vo vo) {
        if(vo == null) {
            return;
        } else {
            actionIcons.setVisibility(View.VISIBLE);
            coverMask.setVisibility(View.VISIBLE);
        }
        // 标题编辑部分和去编辑按钮只对owner用户展示
        if(AccountLoginManager.getInstance().getUserId() == vo.getCreateUserId()) {
            editButton.setVisibility(View.VISIBLE);
            titleView.setPadding(DensityUtils.dpToPx(this, 50.0F), 0, 0, 0);
        } else {
            editButton.setVisibility(View.GONE);
            titleView.setPadding(0, 0, 0, 0);
        }
        introContainer.setVisibility(View.VISIBLE);
        ImageLoaderHelper.getInstance().displayImage(vo.getCoverUrlWithBlur(), coverImageView, blurCoverOptions);
        ImageLoaderHelper.getInstance().displayImage(vo.getCoverUrl(), programmeAvatarView, coverOptions);
        programmeNameView.setText("");
        if (vo.isCharge()) {
            programmeNameView.append(SpanUtils.imageSpan(this, R.drawable.cc_content_tag_charge_gray));
            programmeNameView.append(" ");
        }
        if (vo.getSeriesName() != null) {
            programmeNameView.append(vo.getSeriesName());
        }

        updateSubscribeCount(vo.getSubscribeCount());
        // Pages: the snapshot always, the summary only for a non-empty description; the dots are
        // shown only with two pages.
        introPages.clear();
        if (!TextUtils.isEmpty(vo.getSeriesDesc())) {
            summaryTextView.setText(vo.getSeriesDesc());
            introPages.add(snapshotPage);
            introPages.add(summaryPage);
            dotsContainer.setVisibility(View.VISIBLE);
        } else {
            introPages.add(snapshotPage);
            dotsContainer.setVisibility(View.GONE);
        }
        introAdapter.notifyDataSetChanged();
        if (vo.getCreateUserInfo() != null) {
            bindOwnerInfo(vo.getCreateUserInfo());
        }
        updateSubscribeButton(vo.isHasSubscribe(), vo.isCharge());
    }
    /**
     * 更新订阅数量
     */
    private void updateSubscribeCount(int subscribeCount) {
        Logger.d(logTag, "--------updateSubscribeCount: " + subscribeCount);
        String text = "";
        if(subscribeCount > 0 ){
            text = String.format(getString(R.string.cc_content_programme_subscribe_count_format),
                    NumberFormatUtils.formatWanCount(this, subscribeCount));
        } else {
            text = getString(R.string.cc_content_programme_subscribe_count_none);
        }
        subscribeCountView.setText(text);
    }

    /**
     * Shows the nickname when non-empty, otherwise the user name.
     */
    private void bindOwnerInfo(UserBaseInfoVo vo) {
        ImageLoaderHelper.getInstance().displayImage(vo.getAvatar(), ownerAvatarView, avatarOptions);
        String name = TextUtils.isEmpty(vo.getNickName()) ? vo.getUserName() : vo.getNickName();
        ownerNameView.setText(name);
    }
    /**
     * 获取当前节目正在播放的直播
     */
    private void loadLiveContent() {
        if(programme == null) {
            return;
        }
        ServiceLocator.getInstance().getCacheRepository().loadLiveContent(getUserToken(),
                programme.getGroupId(), programmeId,
                ObserverWrappers.<ProgrammeLiveContentVo>adaptResultListener(new ResultListener<ProgrammeLiveContentVo>() {
                    @Override
                    public void onSuccess(ProgrammeLiveContentVo vo) {
                        if(vo != null) {
                            liveContent = vo;
                            liveItemPart.setVisibility(View.VISIBLE);
                            liveAnimation.start();
                            liveContentNameView.setText(getString(R.string.cc_content_programme_item_live_name_format, vo.getVideoName()));
                        } else {
                            liveItemPart.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(Integer result, String resultMsg) {
                        liveItemPart.setVisibility(View.GONE);
                    }
                }));
    }

    /**
     * Applies edits locally: updates the stored record and both cover images, sets the name as
     * plain text and rebuilds the intro pages in the same way bindProgrammeHeader does. The
     * subscriber count, owner and button are left unchanged.
     */
    private void updateProgrammeInfo(String coverUrl, String name, String desc) {
        programme.setCoverUrl(coverUrl);
        programme.setSeriesName(name);
        programme.setSeriesDesc(desc);
        ImageLoaderHelper.getInstance().displayImage(programme.getCoverUrlWithBlur(), coverImageView, blurCoverOptions);
        ImageLoaderHelper.getInstance().displayImage(programme.getCoverUrl(), programmeAvatarView, coverOptions);
        programmeNameView.setText(name);
        introPages.clear();
        if (!TextUtils.isEmpty(desc)) {
            summaryTextView.setText(desc);
            introPages.add(snapshotPage);
            introPages.add(summaryPage);
            dotsContainer.setVisibility(View.VISIBLE);
        } else {
            introPages.add(snapshotPage);
            dotsContainer.setVisibility(View.GONE);
        }
        introAdapter.notifyDataSetChanged();
    }

    /**
     * Text is the subscribed label; otherwise the plain subscribe label when permitted or free,
     * else the pay label. The left icon is dropped when subscribed or when paying is required, for
     * example a charged programme without permission shows the pay label with no icon.
     */
    private void updateSubscribeButton(boolean isSubscribed, final boolean isCharge) {
        subscribeButton.setSelected(isSubscribed);
        String text;
        if (isSubscribed) {
            text = getString(R.string.cc_content_programme_subscribed);
        } else {
            if(hasPermission || !isCharge) {
                text = getString(R.string.cc_content_programme_subscribe);
            } else {
                text = getString(R.string.cc_content_programme_subscribe_pay);
            }
        }
        subscribeButton.setText(text);
        Drawable drawableLeft = getResources().getDrawable(R.drawable.cc_content_subscribe_icon);
        // Bounds are set by hand because setCompoundDrawables draws with the drawable's own
        // bounds, unlike the variant that applies intrinsic bounds.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        subscribeButton.setCompoundDrawables(isSubscribed || (!hasPermission && isCharge) ? null : drawableLeft,
                null, null, null);
    }

    /**
     * The exit transition is applied after finish, matching the enter transition applied in
     * launch.
     */
    private void closeActivity() {
        finish();
        ActivityTransitions.exitAnim(this);
    }

    /**
     * The share button stays disabled until the detail request returns, which blocks repeat
     * requests. The dialog opens only when all five share fields are non-empty; otherwise a toast
     * reports missing parameters.
     */
    private void requestShare() {
        BIReportBuilder.create()
                .initEvent(this, "menupage_topbtn")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("type", "share")
                .sendEvent();

        shareButton.setEnabled(false);
        ServiceLocator.getInstance().getSearchHistoryRepository().fetchShareGroupDetail(programmeId, ObserverWrappers.<ShareGroupDetailVo>adaptResultListener(new ResultListener<ShareGroupDetailVo>() {
            @Override
            public void onSuccess(ShareGroupDetailVo vo) {
                bindShareDetail(vo);
            }

            public void bindShareDetail(ShareGroupDetailVo vo) {
                if(isFinishing()) {
                    return;
                }
                shareButton.setEnabled(true);
                if (TextUtils.isEmpty(vo.getContent()) || TextUtils.isEmpty(vo.getTitle())
                        || TextUtils.isEmpty(vo.getImgUrl()) || TextUtils.isEmpty(vo.getShareUrl())
                        || TextUtils.isEmpty(vo.getDetail())) {
                    ToastUtils.makeText(ProgrammeActivity.this, getString(R.string.scheme_parameter_lost),
                            Toast.LENGTH_SHORT).show();
                } else {
                    showShareDialog(vo);
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                if(isFinishing()) {
                    return;
                }
                shareButton.setEnabled(true);
                ToastUtils.makeText(ProgrammeActivity.this, getString(R.string.cc_content_share_info_failure),
                        Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Maps the share detail onto ShareParams with share type 104 and uses the detail text as copy
     * text; share results go to a ShareReportListener built on the application context.
     */
    private void showShareDialog(ShareGroupDetailVo shareDetail) {
        ShareParams params = new ShareParams();
        params.title = shareDetail.getTitle();
        params.description = shareDetail.getContent();
        params.imageUrl = shareDetail.getImgUrl();
        params.link = shareDetail.getShareUrl();
        params.shareType = 104;
        String copyText = shareDetail.getDetail();
        SharePopupDialog.Builder builder = new SharePopupDialog.Builder();
        builder.setActivity(this)
                .setTitle(getString(R.string.cc_content_share_programme))
                .setShareParams(params)
                .setCopyText(copyText)
                .setResultListener(new ShareReportListener(this.getApplicationContext()));

        SharePopupDialog shareDialog = builder.build();
        shareDialog.buildDialog();
        shareDialog.show();
    }


    /**
     * Sends the current id, cover, name and description to the edit screen with request code 0;
     * onActivityResult reads back the same three value keys.
     */
    private void openEditProgramme() {
        Intent intent = new Intent(this, ProgrammeEditActivity.class);
        intent.putExtra("programme_id", programme.getSeriesId());
        intent.putExtra("programme_cover_url", programme.getCoverUrl());
        intent.putExtra("programme_name", programme.getSeriesName());
        intent.putExtra("programme_desc", programme.getSeriesDesc());
        startActivityForResult(intent, 0);
        ActivityTransitions.enterAnim(this);
        BIReportBuilder.create()
                .initEvent(this, "menupage_topbtn")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("type", "edit")
                .sendEvent();
    }

    /**
     * Logged-out users are only sent to login. Subscribed users get the confirm dialog; a charged
     * programme without permission opens its group through DialogNavigator and flags a reload for
     * the next resume; all other cases subscribe directly.
     */
    private void toggleSubscribe() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(ProgrammeActivity.this, false, null);
            return;
        }
        if (programme.isHasSubscribe()) {
            // show unsubscribe confirm dialog
            showUnsubscribeDialog();
        } else {
            if(!hasPermission && programme.isCharge()) {
                // do pay logic.
                DialogNavigator dialogService = ServiceRegistry.getInstance().get(DialogNavigator.class);
                if (dialogService != null) {
                    // 切换至Dialog
                    dialogService.openLive(this, (long) programme.getGroupId());
                }
                // The next onResume clears this flag and reloads the whole page once.
                needsRefreshOnResume = true;
            } else {
                subscribe();
            }
        }
    }

    /**
     * The button is disabled for the duration of the request. On true the record's flag and count
     * are updated locally by +1 and the button redrawn, so the page does not reload.
     */
    private void subscribe() {
        trackSubscribeClick(true);
        subscribeButton.setEnabled(false);
        ServiceLocator.getInstance().getCacheRepository().checkProgramOwner(getUserToken(), programmeId,
                ObserverWrappers.<Boolean>adaptResultListener(new ResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                subscribeButton.setEnabled(true);
                if (isSuccess) {
                    programme.setHasSubscribe(true);
                    int count = programme.getSubscribeCount() + 1;
                    programme.setSubscribeCount(count);
                    updateSubscribeCount(count);
                    updateSubscribeButton(true, programme.isCharge());
                    ToastUtils.showToast(ProgrammeActivity.this, getString(R.string.cc_content_programme_subscribe_success));
                    // 通知订阅状态变化，通知期间自身不接收
                    ProgrammeSubscribeNtfVo notify = new ProgrammeSubscribeNtfVo();
                    notify.setProgrammeId(programmeId);
                    notify.setSubscribe(true);
                    // The page removes itself as observer around the broadcast so update does not
                    // process its own notice; onSubscribeNotify would find no change anyway, since
                    // the flag is already set.
                    ServiceLocator.getInstance().getWalletRepository().getProgrammeSubscribeSubject().deleteObserver(ProgrammeActivity.this);
                    ServiceLocator.getInstance().getWalletRepository().notifyProgrammeSubscribe(notify);
                    ServiceLocator.getInstance().getWalletRepository().getProgrammeSubscribeSubject().addObserver(ProgrammeActivity.this);
                } else {
                    ToastUtils.showToast(ProgrammeActivity.this, getString(R.string.cc_pubres_network_retry_tip));
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                subscribeButton.setEnabled(true);
                // A message resolved from the error code is preferred; otherwise the generic retry
                // text is shown.
                String reason = ErrorMessageResolver.resolve(ProgrammeActivity.this, result);
                if(reason != null){
                    ToastUtils.makeText(ProgrammeActivity.this, reason, Toast.LENGTH_SHORT).show();
                }else {
                    ToastUtils.makeText(ProgrammeActivity.this, getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Mirror of subscribe with the count lowered by 1; every failure shows the generic retry text.
     */
    private void unsubscribe() {
        trackSubscribeClick(false);
        subscribeButton.setEnabled(false);
        ServiceLocator.getInstance().getCacheRepository().checkProgramStatus(getUserToken(), programmeId,
                ObserverWrappers.<Boolean>adaptResultListener(new ResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                subscribeButton.setEnabled(true);
                if (isSuccess) {
                    programme.setHasSubscribe(false);
                    int count = programme.getSubscribeCount() - 1;
                    programme.setSubscribeCount(count);
                    updateSubscribeCount(count);
                    updateSubscribeButton(false, programme.isCharge());
                    // 通知订阅状态变化，通知期间自身不接收
                    ProgrammeSubscribeNtfVo notify = new ProgrammeSubscribeNtfVo();
                    notify.setProgrammeId(programmeId);
                    notify.setSubscribe(false);
                    // Same observer removal around the broadcast as in subscribe, so this page
                    // does not adjust its count twice.
                    ServiceLocator.getInstance().getWalletRepository().getProgrammeSubscribeSubject().deleteObserver(ProgrammeActivity.this);
                    ServiceLocator.getInstance().getWalletRepository().notifyProgrammeSubscribe(notify);
                    ServiceLocator.getInstance().getWalletRepository().getProgrammeSubscribeSubject().addObserver(ProgrammeActivity.this);
                } else {
                    ToastUtils.showToast(ProgrammeActivity.this, getString(R.string.cc_pubres_network_retry_tip));
                }
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                subscribeButton.setEnabled(true);
                ToastUtils.showToast(ProgrammeActivity.this, getString(R.string.cc_pubres_network_retry_tip));
            }
        }));
    }

    /**
     * Records a view only for a positive id, so the -1 left by a missing extra is skipped; it runs
     * after every successful programme load, including reloads.
     */
    private void recordProgrammeView() {
        if(programmeId > 0) {
            ServiceLocator.getInstance().getCacheRepository().recordView(getUserToken(),
                    AccountLoginManager.getInstance().getUserId(), programmeId);
        }
    }


    /**
     * Only the first item, position 0, triggers unsubscribe; other positions do nothing here.
     */
    private void showUnsubscribeDialog() {
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this)
                .setTitle(getString(R.string.cc_content_programme_unsubscribe_confirm_title))
                .setItems(getResources().getStringArray(R.array.cc_content_programme_subscribe_confirm))
                .setLineHeight(5)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            unsubscribe();
                        }
                    }
                });
        BottomItemDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Applies a subscription change made elsewhere only when it differs from the local flag, so a
     * repeated notice cannot move the count twice: count 10 with a subscribe notice on an
     * unsubscribed programme becomes 11, and a second identical notice leaves 11.
     */
    private void onSubscribeNotify(ProgrammeSubscribeNtfVo notify) {
        if (notify != null && programme != null && notify.getProgrammeId() == programme.getSeriesId()) {
            if (notify.isSubscribe() != programme.isHasSubscribe()) {
                programme.setHasSubscribe(notify.isSubscribe());
                int count = programme.getSubscribeCount();
                if (notify.isSubscribe()) {
                    count++;
                } else {
                    count--;
                }
                programme.setSubscribeCount(count);
                updateSubscribeCount(count);
                updateSubscribeButton(notify.isSubscribe(), programme.isCharge());
            }
        }
    }

    /**
     * Access token only for logged-in users; otherwise requests are sent with an empty token.
     */
    private String getUserToken() {
        return AccountLoginManager.getInstance().isLoggedIn() ?
                CcAccountStore.getInstance().getAccessToken() : "";
    }

    /**
     * Returns the page to its loading look and clears all four caches, which must happen before
     * loadContentStructs appends units again; the old adapter is notified so it stops showing the
     * cleared data.
     */
    private void resetToLoadingState() {
        actionIcons.setVisibility(View.INVISIBLE);
        titleView.setText(getString(R.string.cc_content_programme));
        coverImageView.setImageResource(R.drawable.cc_content_programme_head_holder);
        introContainer.setVisibility(View.GONE);
        coverMask.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        tipView.setStatus(3);
        liveAnimation.stop();
        liveItemPart.setVisibility(View.GONE);
        contentUnits.clear();
        contentItemsById.clear();
        unitNamesById.clear();
        pendingContentIds.clear();
        if(contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
        contentListView.setVisibility(View.GONE);
    }

    /**
     * Four registrations, each undone in unregisterObservers; called last during creation because
     * the callbacks touch views.
     */
    private void registerObservers() {
        ServiceLocator.getInstance().getWalletRepository().getProgrammeSubscribeSubject().addObserver(this);
        ListenerManager.getInstance().addCleanupListener(refreshListener);
        ServiceLocator.getInstance().getTaskRepository().getLiveState().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getStudyRecordSubject().addObserver(this);
    }
    /**
     * 解绑定监听器
     */
    private void unregisterObservers() {
        ServiceLocator.getInstance().getWalletRepository().getProgrammeSubscribeSubject().deleteObserver(this);
        ListenerManager.getInstance().removeCleanupListener(refreshListener);
        ServiceLocator.getInstance().getTaskRepository().getLiveState().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getStudyRecordSubject().deleteObserver(this);
    }

    /**
     * 获取可见范围附近尚未加载的课程
     * @param firstItem 展示视图中第一个item
     * @param lastItem 展示视图中最后一个item
     */
    private List<ContentUnitListVo> collectVisibleUnits(int firstItem, int lastItem) {
        // Scans from ten flat positions before the first visible row, but not below 0, to ten
        // after the last, for example visible 15 to 25 scans 5 to 35. Only child rows count, so
        // the header, footer and group rows are skipped.
        List<ContentUnitListVo> units = new ArrayList<ContentUnitListVo>();
        HashMap<Integer, List<Long>> unitMap = new HashMap<Integer, List<Long>>();
        int min = firstItem - 10;
        min = min < 0 ? 0 : min;
        int max = lastItem + 10;
        for(int i = min; i <= max; i++) {
            long pos = contentListView.getExpandableListPosition(i);
            if(ExpandableListView.getPackedPositionType(pos)
                    == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                final int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                final int childPos = ExpandableListView.getPackedPositionChild(pos);
                long contentId = (Long) contentAdapter.getChild(groupPos, childPos);
                int groupId = (int) contentAdapter.getGroupId(groupPos);
                if(!contentItemsById.containsKey(contentId)
                        && !pendingContentIds.contains(contentId)) {
                    List<Long> ids = unitMap.get(groupId);
                    if(ids != null) {
                        ids.add(contentId);
                    } else {
                        ids = new ArrayList<Long>();
                        ids.add(contentId);
                        unitMap.put(groupId, ids);
                    }
                }
            }
        }
        // 按单元合并未获取的课程id
        for(int unitId : unitMap.keySet()) {
            List<Long> contentIds = unitMap.get(unitId);
            if(contentIds != null && contentIds.size() > 0) {
                ContentUnitListVo unit = new ContentUnitListVo();
                unit.setUnitId(unitId);
                unit.setContentIdList(contentIds);
                units.add(unit);
            }
        }
        return units;
    }


    /**
     * Reverses in place the unit order and, inside each unit, the id list and the index list; for
     * example units A, B with ids 1, 2, 3 become B, A with ids 3, 2, 1. The same lists are then
     * handed to the new adapter.
     */
    private void reverseContentOrder() {
        if(contentUnits != null && contentUnits.size() > 0) {
            Collections.reverse(contentUnits);
            for(ContentUnitListVo unit : contentUnits) {
                List<Long> contentIdList = unit.getContentIdList();
                if(contentIdList != null && contentIdList.size() > 0) {
                    Collections.reverse(contentIdList);
                }
                List<Integer> contentIndex = unit.getContentIndex();
                if(contentIndex != null && contentIndex.size() > 0) {
                    Collections.reverse(contentIndex);
                }
            }
        }
    }
    /**
     * Status is public, pay, or empty for a private free programme; public wins when both flags
     * are set.
     */
    private void trackSubscribeClick(boolean isSubscribe){
        String status = "";
        if(programme.isPublic()){
            status = "public";
        }else if(programme.isCharge()){
            status = "pay";
        }
        BIReportBuilder.create()
                .initEvent(this, "menu_sub_click")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("menuid", String.valueOf(programmeId))
                .addParam("type", (isSubscribe) ? "subscribe" : "unsub")
                .addParam("status", status)
                .addParam("module", "menupage")
                .sendEvent();
    }

    /**
     * Sends menuinfo when a drag begins and return when the pager settles back to idle.
     */
    private void trackSwitchInfo(boolean swipeFirst) {
        BIReportBuilder.create()
                .initEvent(this, "menupage_switch_info")
                .addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()))
                .addParam("source", "android")
                .addParam("menuid", String.valueOf(programmeId))
                .addParam("type", swipeFirst ? "menuinfo" : "return")
                .sendEvent();
    }

    /**
     * Static join point descriptors created once by the static initializer: one for execution of
     * onCreate, one for the call to setContentView with the layout id.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static void initJoinPoints() {
        Factory factory = new Factory("ProgrammeActivity.java", ProgrammeActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.content.ui.ProgrammeActivity", "int", "layoutResID", "", "void"), 222);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.content.ui.ProgrammeActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 221);
    }
    static {
        initJoinPoints();
    }

    /**
     * Throws any Throwable, checked or not, from a method with no throws clause: the cast to T is
     * erased, and the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }


    /**
     * Live record from loadLiveContent; null until one arrives, and the live bar click does
     * nothing while it is null.
     */
    private ProgrammeLiveContentVo liveContent;
    /**
     * Builds a join point for this execution and passes the activity, bundle and join point to
     * PermissionAspect.onActivityCreate inside a ProgrammeBundleInvoker; the setup steps
     * themselves are in onCreateAdvice. Any throwable is rethrown unchanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect permissionAspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            permissionAspect.onActivityCreate(new ProgrammeBundleInvoker(args).linkClosureAndJoinPoint(69648));
        } catch(Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    /**
     * Order matters: base onCreate, then the layout set through FingerRootViewAspect, then the id
     * extra, image options, views, the programme request and observers last. initViews needs the
     * layout, bindProgrammeHeader needs the image options, and observer callbacks need the views.
     */
    public static final void onCreateAdvice(ProgrammeActivity programmeActivity,
                                            Bundle bundle, JoinPoint joinPoint) throws Throwable {
        programmeActivity.callSuperOnCreate(bundle);
        JoinPoint setContentViewPoint = Factory.makeJP(setContentViewJoinPoint,programmeActivity,programmeActivity,Conversions.intObject(R.layout.cc_content_activity_programme));
        FingerRootViewAspect fingerRootViewAspect = FingerRootViewAspect.aspectOf();
        Object[] args = {programmeActivity,programmeActivity,Conversions.intObject(R.layout.cc_content_activity_programme),setContentViewPoint};
        fingerRootViewAspect.adviceActivityContentView(new ProgrammeInvoker(args).linkClosureAndJoinPoint(4112));
        programmeActivity.programmeId = programmeActivity.getIntent().getLongExtra(EXTRA_PROGRAMME_ID, -1);
        programmeActivity.blurCoverOptions = ImageLoaderHelper.getInstance().buildOptions(new ColorDrawable(0xffa4a4a4));
        programmeActivity.coverOptions = ImageLoaderHelper.getInstance().buildCoverOptions(R.drawable.cc_core_default_holder_square);
        programmeActivity.avatarOptions = ImageLoaderHelper.getInstance().buildAvatarOptions(R.drawable.cc_core_user_placeholder_16);
        programmeActivity.initViews();
        programmeActivity.loadProgrammeInfo();
        programmeActivity.registerObservers();
    }
    /**
     * Applies the given layout id to the activity passed as the second argument.
     */
    public static final void setContentViewAdvice(ProgrammeActivity programmeActivity,
                                                  ProgrammeActivity programmeActivity1, int layoutResId, JoinPoint joinPoint) {
        programmeActivity1.setContentView(layoutResId);
    }

    /**
     * Gives the static advice access to the base onCreate, which a static method cannot reach
     * through super.
     */
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
