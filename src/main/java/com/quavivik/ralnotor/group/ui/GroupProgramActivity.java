/*
 * Shows one group's programme series as a paged, swipeable list over a blurred screenshot
 * backdrop. onCreate is routed through PermissionAspect, which leads to onCreateBody; that method
 * sets the layout, then calls initViews, loadInitialData and registerObservers in that order.
 * programItems is the shared state: it holds one slot per series, and a null slot stands for a
 * series not fetched yet. Pages are written into programItems by fillProgramList (first page) and
 * appendPrograms (later pages), and scrolling onto a null slot requests that page. A series'
 * latest programmes are requested when it is first reached, and latestProgramMap records which
 * series already returned some. Subscription notifications and series edits arrive through update
 * and patch the matching slot in place.
 */
package com.quavivik.ralnotor.group.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramVo;
import com.quavivik.ralnotor.business.content.vo.LatestProgramItemVo;
import com.quavivik.ralnotor.business.content.vo.LatestProgramVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeSubscribeNtfVo;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.HJRecyclerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.AnalyticsTracker;
import app.core.BIReportBuilder;
import app.core.ErrorMessageResolver;
import app.core.GroupProgramAdapter;
import app.core.GroupProgramBundleInvoker;
import app.core.GroupProgramInvoker;
import app.core.MessageObservable;
import app.core.ObserverWrappers;
import app.core.PermissionAspect;
import app.core.RSImageUtils;
import app.core.ResultListener;
import app.core.ScreenshotUtils;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.StatusBarHelper;
import app.core.ToastUtils;
import app.core.UserObservable;
import app.core.ValueConverter;

/**
 * Acts as the back button's click listener, as the adapter's action listener and as an Observer of
 * two wallet repository subjects.
 */
public class GroupProgramActivity extends AbstractActivity implements View.OnClickListener, GroupProgramAdapter.OnProgramActionListener, Observer {
    /**
     * Static part of the setContentView call join point, filled in by the static initializer;
     * onCreateBody builds the runtime join point from it.
     */
    private static JoinPoint.StaticPart setContentViewJoinPoint = null;
    /**
     * Intent extra holding a screenshot location string; loadInitialData loads it, blurs it into
     * the backdrop and then deletes the file.
     */
    public static final String EXTRA_CAPTURE_BITMAP = "extra_capture_bitmap";
    private static final float BLUR_RADIUS = 25.0f;
    /**
     * Scale factor passed to RSImageUtils.buildBlurImage together with the 25.0f radius.
     */
    private static final float BLUR_SCALE = 0.125f;
    /**
     * Size of the first request; countEmptySlots caps later requests at the same value using the
     * literal 5.
     */
    private static final int PAGE_SIZE = 5;
    private static final int PAY_STATUS = 2;
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private ImageView backButton;
    private ImageView boardBgImage;
    /**
     * Read from the long extra "extra_group_id" and narrowed to int; it is sent with every load
     * request and analytics event.
     */
    private int groupId;
    /**
     * Series of the page last reached or loaded; onLatestClick sends it to the analytics tracker.
     */
    private long currentSeriesId;
    private final String TAG = GroupProgramActivity.class.toString();
    /**
     * The adapter holds this same list, so every change must be followed by a notify call. Its
     * size is the series total once the first page arrives, and a null entry is a placeholder.
     */
    private List<GroupProgramItemVo> programItems = new ArrayList();
    /**
     * Keyed by series id and holding the untrimmed response. Only non-empty responses are stored,
     * so containsKey tells whether a fetch has already returned programmes; a series that returned
     * an empty list is fetched again when revisited.
     */
    private Map<Long, LatestProgramVo> latestProgramMap = new HashMap();
    private GroupProgramAdapter adapter = null;
    private TextView currentPageText = null;
    private TextView totalPageText = null;
    private HJRecyclerViewPager programPager = null;
    /**
     * Set on the first successful page callback, even when that page is empty; while it is false,
     * a load failure closes the screen.
     */
    private boolean loaded = false;

    static {
        initJoinPoints();
    }

    // Static parts of the join points woven around setContentView and onCreate.
    private static void initJoinPoints() {
        Factory factory = new Factory("GroupProgramActivity.java", GroupProgramActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.ui.GroupProgramActivity", "int", "layoutResID", "", "void"), 92);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.ui.GroupProgramActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 91);
    }

    /**
     * This hook and the next two all answer false to AbstractActivity.
     */
    @Override
    protected boolean shouldApplyFlag() {
        return false;
    }

    @Override
    protected boolean shouldRestoreWindowMode() {
        return false;
    }

    @Override
    protected boolean shouldRestoreUiMode() {
        return false;
    }

    /**
     * Reached from onCreate through the aspect's closure. The layout must be set before initViews
     * looks up views, and initViews must create the adapter before loadInitialData adds its
     * placeholder and notifies that adapter.
     */
    public static final void onCreateBody(GroupProgramActivity groupProgramActivity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        groupProgramActivity.super$onCreate(savedInstanceState);
        // The layout is not set directly. A join point for the setContentView call and a
        // GroupProgramInvoker closure carrying the arguments go to FingerRootViewAspect's advice;
        // setContentViewBody holds the plain call.
        JoinPoint makeJoinPoint = Factory.makeJP(setContentViewJoinPoint, groupProgramActivity, groupProgramActivity, ValueConverter.box(R.layout.cc_group_activity_program));
        FingerRootViewAspect aspectOf = FingerRootViewAspect.aspectOf();
        aspectOf.adviceActivityContentView(new GroupProgramInvoker(new Object[]{groupProgramActivity, groupProgramActivity, ValueConverter.box(R.layout.cc_group_activity_program), makeJoinPoint}).linkClosureAndJoinPoint(4112));
        groupProgramActivity.initViews();
        groupProgramActivity.loadInitialData();
        // Observers are registered last; onDestroy removes them.
        groupProgramActivity.registerObservers();
    }

    // The real body runs in onCreateBody, invoked through the aspect's around advice.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The aspect call is declared to throw Throwable, which onCreate cannot declare, so
        // rethrow$ passes it on unchecked.
        try {
            JoinPoint makeJoinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspectOf = PermissionAspect.getInstance();
            aspectOf.onActivityCreate(new GroupProgramBundleInvoker(new Object[]{this, savedInstanceState, makeJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Plain setContentView call that the closure built in onCreateBody targets.
     */
    public static final void setContentViewBody(GroupProgramActivity groupProgramActivity, GroupProgramActivity receiver, int layoutResID, JoinPoint joinPoint) {
        receiver.setContentView(layoutResID);
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(this);
        this.boardBgImage = (ImageView) findViewById(R.id.board_bg_image);
        // SRC_OVER draws the cover colour over the blurred image, and the status bar gets the same
        // colour, so the two read as one surface.
        this.boardBgImage.setColorFilter(getResources().getColor(R.color.cc_group_pic_cover_color), PorterDuff.Mode.SRC_OVER);
        setStatusBarColor(getResources().getColor(R.color.cc_group_pic_cover_color));
        this.programPager = (HJRecyclerViewPager) findViewById(R.id.programRecyclerViewpager);
        this.currentPageText = (TextView) findViewById(R.id.tv_current_page);
        this.totalPageText = (TextView) findViewById(R.id.tv_total_page);
        // The adapter shares programItems rather than taking a copy of it here, and reports clicks
        // back through this activity.
        this.adapter = new GroupProgramAdapter(this, this.programItems, this);
        // With no item animator, the per-item change notifications redraw pages without running
        // change animations.
        this.programPager.setItemAnimator(null);
        this.programPager.setAdapter(this.adapter);
        // Runs when the pager settles on a page. It updates the 1-based indicator, requests the
        // page if the slot is a placeholder, and otherwise requests that series' latest programmes
        // if none are recorded yet.
        this.programPager.setScrollToItemListener(new HJRecyclerViewPager.ScrollToItemListener() {
            @Override
            public void scrollToItem(int position) {
                if (GroupProgramActivity.this.programItems == null || GroupProgramActivity.this.programItems.size() == 0) {
                    return;
                }
                GroupProgramActivity.this.updatePageIndicator(position + 1);
                GroupProgramItemVo programItemVo2 = GroupProgramActivity.this.programItems.get(position);
                if (programItemVo2 == null) {
                    // Example: with slots 0–4 loaded and 5–11 null in a list of 12, reaching 5
                    // finds no loaded slot ahead, so count stays 5 and slots 5–9 are requested.
                    int itemCount = GroupProgramActivity.this.countEmptySlots(position);
                    GroupProgramActivity.this.loadProgramPage(position, itemCount);
                    return;
                }
                long seriesId = programItemVo2.getSeriesId();
                if (!GroupProgramActivity.this.latestProgramMap.containsKey(Long.valueOf(seriesId))) {
                    GroupProgramActivity.this.loadLatestPrograms(position, seriesId);
                }
                // For a loaded slot this records the series now in view; a placeholder returns
                // before reaching here.
                GroupProgramActivity.this.currentSeriesId = seriesId;
            }
        });
        // From API 23 on, the root is padded down by the status bar height, and the backdrop is
        // pulled up by the same amount through a negative top margin. Because
        // setClipToPadding(false) lets the image draw into that padding, the image fills the area
        // under the status bar.
        if (StatusBarHelper.isSdkAtLeastM()) {
            ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
            // Assumes the layout's top view is a RelativeLayout; otherwise this cast throws.
            RelativeLayout rootView = (RelativeLayout) decorView.getChildAt(0);
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + statusBarHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
            rootView.setClipToPadding(false);
            RelativeLayout.LayoutParams boardLp = (RelativeLayout.LayoutParams) this.boardBgImage.getLayoutParams();
            boardLp.topMargin = -statusBarHeight;
        }
    }

    private void registerObservers() {
        ServiceLocator.getInstance().getWalletRepository().getProgrammeSubscribeSubject().addObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getProgrammeItemSubject().addObserver(this);
    }

    private void unregisterObservers() {
        ServiceLocator.getInstance().getWalletRepository().getProgrammeSubscribeSubject().deleteObserver(this);
        ServiceLocator.getInstance().getWalletRepository().getProgrammeItemSubject().deleteObserver(this);
    }

    /**
     * currentPosition is 1-based. The total is the list size, which is 1 while only the loading
     * placeholder exists and the series total after the first page.
     */
    private void updatePageIndicator(int currentPosition) {
        this.currentPageText.setText(String.valueOf(currentPosition));
        this.totalPageText.setText(getString(R.string.cc_group_program_total_num, new Object[]{String.valueOf(this.programItems.size())}));
    }

    private void loadInitialData() {
        // A single null slot lets the pager show one loading page until fillProgramList clears the
        // list.
        addLoadingPlaceholder();
        Bundle extras = getIntent().getExtras();
        // Assumes the intent carries extras; a missing bundle throws here.
        this.groupId = (int) extras.getLong("extra_group_id");
        String imgUri = getIntent().getExtras().getString(EXTRA_CAPTURE_BITMAP);
        if (!TextUtils.isEmpty(imgUri)) {
            Bitmap bitmap = ScreenshotUtils.loadBitmap(imgUri);
            if (bitmap != null) {
                // The source bitmap is recycled only after the blurred copy has been set on the
                // backdrop.
                Bitmap blurBitmap = RSImageUtils.buildBlurImage(this, 25.0f, bitmap, BLUR_SCALE);
                if (blurBitmap != null) {
                    this.boardBgImage.setImageBitmap(blurBitmap);
                    bitmap.recycle();
                }
            }
            // The screenshot file is deleted whether or not it could be decoded or blurred.
            ScreenshotUtils.deleteFile(imgUri);
        }
        // The first page starts at offset 0.
        loadProgramPage(0, PAGE_SIZE);
    }

    private void addLoadingPlaceholder() {
        this.programItems.add(null);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back button finishes the screen; clicks from any other view are ignored.
        int id = v.getId();
        if (id != R.id.iv_back) {
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the pager's scroll listener and both repository observers, so no callbacks
        // reach the destroyed activity.
        this.programPager.removerListener();
        unregisterObservers();
    }

    /**
     * Returns an empty string when no account is logged in; otherwise returns the stored access
     * token.
     */
    private String getToken() {
        String token = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            return CcAccountStore.getInstance().getAccessToken();
        }
        return token;
    }

    /**
     * Toggles the subscription. A subscribed series asks for confirmation first, while an
     * unsubscribed one is subscribed straight away.
     */
    @Override
    public void onSubscribeClick(GroupProgramItemVo item) {
        if (item == null) {
            return;
        }
        if (item.isHasSubscribe()) {
            showUnsubscribeDialog(item);
        } else {
            subscribe(item);
        }
    }

    @Override
    public void onLatestClick(LatestProgramItemVo videoInfoVo) {
        if (videoInfoVo == null) {
            return;
        }
        // The two tracker-related events are sent only when an AnalyticsTracker is registered;
        // program_openProgramList is always sent.
        AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
        if (tracker != null) {
            tracker.onCustomEvent(this, String.valueOf(videoInfoVo.getVideoId()), String.valueOf(this.currentSeriesId));
            BIReportBuilder.getInstance().initEvent(this, "undefined_contentId_verify_GroupProgramActivity").addParam("contentId", Long.valueOf(videoInfoVo.getVideoId())).sendEvent();
        }
        // The type parameter comes from the live status through liveStatusToType, for example 10
        // gives "live".
        BIReportBuilder.getInstance().initEvent(this, "program_openProgramList").addParam("userid", String.valueOf(AccountLoginManager.getInstance().getUserId())).addParam("source", "android").addParam("programid", String.valueOf(videoInfoVo.getVideoId())).addParam("groupid", String.valueOf(this.groupId)).addParam("type", liveStatusToType(videoInfoVo.getLiveStatus())).addParam("module", "ingroups").sendEvent();
    }

    @Override
    public void onProgramClick(GroupProgramItemVo item) {
        if (item == null) {
            return;
        }
        AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
        if (tracker != null) {
            tracker.onDuration(this, item.getSeriesId());
        }
        // The list position becomes serial_no. An item not in the list gives -1, which is reported
        // as "0".
        int idx = getItemIndex(item);
        trackMenuClick("item", item.getSeriesId(), item.getSeriesName(), item.getOpenType(), idx);
    }

    private int getItemIndex(GroupProgramItemVo item) {
        int indexOf;
        // indexOf compares with equals, so the first equal item's position is used.
        synchronized (this.programItems) {
            indexOf = this.programItems.indexOf(item);
        }
        return indexOf;
    }

    /**
     * emptySlotIndex is both the request offset and the first slot to fill. At 0 the whole list is
     * rebuilt; otherwise placeholders from that index are overwritten. Afterwards, the first slot
     * of the page gets its latest programmes requested if none are recorded.
     */
    private void loadProgramPage(final int emptySlotIndex, int count) {
        String token = getToken();
        ServiceLocator.getInstance().getCacheRepository().loadGroupProgram(token, this.groupId, emptySlotIndex, count, ObserverWrappers.adaptResultListener(new ResultListener() {
            @Override
            public void onSuccess(Object result) {
                handleProgramLoaded((GroupProgramVo) result);
            }

            public void handleProgramLoaded(GroupProgramVo result) {
                GroupProgramActivity.this.loaded = true;
                // An empty response still counts as loaded, so a later failure does not close the
                // screen.
                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    return;
                }
                if (emptySlotIndex == 0) {
                    GroupProgramActivity.this.fillProgramList(result);
                } else {
                    GroupProgramActivity.this.appendPrograms(result, emptySlotIndex);
                }
                // After fillProgramList this is slot 0; after appendPrograms it is the first slot
                // just filled.
                long seriesId = GroupProgramActivity.this.programItems.get(emptySlotIndex).getSeriesId();
                if (!GroupProgramActivity.this.latestProgramMap.containsKey(Long.valueOf(seriesId))) {
                    GroupProgramActivity.this.loadLatestPrograms(emptySlotIndex, seriesId);
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                // Shows the resolved message for the error code, or the generic load error when
                // none resolves.
                String errorMsg = ErrorMessageResolver.resolveMessage(GroupProgramActivity.this, errorCode);
                if (errorMsg != null) {
                    ToastUtils.makeText(GroupProgramActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(GroupProgramActivity.this, GroupProgramActivity.this.getString(R.string.cc_pubres_load_data_error), Toast.LENGTH_SHORT).show();
                }
                // Close the screen if the first page never loaded.
                if (!GroupProgramActivity.this.loaded) {
                    GroupProgramActivity.this.finish();
                }
            }
        }));
    }

    /**
     * position is used only to redraw that page. The failure path also redraws it, so the page is
     * rebound whether or not data came back.
     */
    private void loadLatestPrograms(final int position, final long seriesId) {
        ServiceLocator.getInstance().getCacheRepository().loadLatestProgram(getToken(), this.groupId, seriesId, ObserverWrappers.adaptResultListener(new ResultListener() {
            @Override
            public void onSuccess(Object result) {
                handleLatestLoaded((LatestProgramVo) result);
            }

            public void handleLatestLoaded(LatestProgramVo latestProgramVo) {
                if (latestProgramVo == null || latestProgramVo.getItems() == null) {
                    return;
                }
                // The full response goes into the map and the trimmed copy goes to the item. An
                // empty list is attached as it is, which still marks the item as requested.
                if (latestProgramVo.getItems().size() > 0) {
                    GroupProgramActivity.this.latestProgramMap.put(Long.valueOf(seriesId), latestProgramVo);
                    latestProgramVo = GroupProgramActivity.this.trimLatestItems(latestProgramVo);
                }
                GroupProgramActivity.this.attachLatestPrograms(latestProgramVo, seriesId);
                // Redraws by position, which assumes the series still sits at the position it had
                // when the request was made.
                GroupProgramActivity.this.adapter.notifyItemRangeChanged(position, 1);
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                GroupProgramActivity.this.adapter.notifyItemRangeChanged(position, 1);
            }
        }));
    }

    /**
     * Replaces the list with the first page plus placeholders up to the reported total. Example:
     * total 12 with 5 items gives 5 items and 7 nulls, the indicator reads 1 of 12, and the pager
     * is told 12 items.
     */
    private void fillProgramList(GroupProgramVo programVo) {
        if (programVo == null || programVo.getData() == null || programVo.getData().size() == 0) {
            return;
        }
        this.programItems.clear();
        List<GroupProgramItemVo> sourceList = programVo.getData();
        int groupItemSize = programVo.getData().size();
        this.programItems.addAll(sourceList);
        if (this.programItems.get(0) != null) {
            this.currentSeriesId = this.programItems.get(0).getSeriesId();
        }
        int totalNumber = programVo.getTotal();
        this.programPager.setItemCount(totalNumber);
        this.programPager.setInterceptLastItemScroll(false);
        // Placeholders for pages not loaded yet.
        for (int i = groupItemSize; i < totalNumber; i++) {
            this.programItems.add(null);
        }
        this.adapter.notifyDataSetChanged();
        updatePageIndicator(1);
    }

    /**
     * Overwrites slots index to index+size-1 in place, which relies on fillProgramList having
     * created the placeholders; set throws IndexOutOfBoundsException past the list end. Example:
     * index 5 with 5 items fills slots 5–9.
     */
    private void appendPrograms(GroupProgramVo programVo, int index) {
        if (programVo == null || programVo.getData() == null || programVo.getData().size() == 0) {
            return;
        }
        int size = programVo.getData().size();
        for (int i = index; i < index + size; i++) {
            GroupProgramItemVo item = programVo.getData().get(i - index);
            this.programItems.set(i, item);
            // Only the first item of the page sets the current series, matching the slot the user
            // scrolled to.
            if (i == index && item != null) {
                this.currentSeriesId = item.getSeriesId();
            }
        }
    }

    /**
     * Only the first slot with a matching series gets the list; it is also marked as requested so
     * the page can show the result.
     */
    private void attachLatestPrograms(LatestProgramVo latest, long seriesId) {
        for (int i = 0; i < this.programItems.size(); i++) {
            GroupProgramItemVo item = this.programItems.get(i);
            if (item != null && item.getSeriesId() == seriesId) {
                item.setLatestProgramItemVoList(latest.getItems());
                item.setHasRequestedLatestProgram(true);
                this.programItems.set(i, item);
                return;
            }
        }
    }

    // Keeps at most two visible items.
    private LatestProgramVo trimLatestItems(LatestProgramVo result) {
        // Null or empty input is returned unchanged. Otherwise a new LatestProgramVo gets only an
        // item list, holding the first two items whose isShow is true, in order. Example: flags
        // false, true, true, true keep the second and third items.
        if (result == null || result.getItems() == null || result.getItems().size() == 0) {
            return result;
        }
        LatestProgramVo latestProgramVo = new LatestProgramVo();
        int total = result.getItems().size();
        List<LatestProgramItemVo> tempList = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            LatestProgramItemVo item = result.getItems().get(i);
            if (item.isShow()) {
                tempList.add(item);
            }
            // The check follows the add, so the loop stops as soon as the second shown item is
            // taken.
            if (tempList.size() == 2) {
                break;
            }
        }
        latestProgramVo.setItems(tempList);
        return latestProgramVo;
    }

    /**
     * A logged-out user is sent to login and nothing is tracked. Otherwise checkProgramOwner is
     * called, and a true result shows a toast and passes a subscribe notification to the wallet
     * repository. The item itself is changed only when update receives that notification.
     */
    private void subscribe(final GroupProgramItemVo item) {
        if (item == null) {
            return;
        }
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(this, false, null);
            return;
        }
        ServiceLocator.getInstance().getCacheRepository().checkProgramOwner(getToken(), item.getSeriesId(), ObserverWrappers.adaptResultListener(new ResultListener() {
            @Override
            public void onSuccess(Object result) {
                handleSubscribeResult((Boolean) result);
            }

            public void handleSubscribeResult(Boolean result) {
                if (result.booleanValue()) {
                    ToastUtils.showToast(GroupProgramActivity.this, GroupProgramActivity.this.getString(R.string.cc_group_program_subscribe_success));
                    ProgrammeSubscribeNtfVo ntfVo = new ProgrammeSubscribeNtfVo();
                    ntfVo.setProgrammeId(item.getSeriesId());
                    ntfVo.setSubscribe(true);
                    ServiceLocator.getInstance().getWalletRepository().notifyProgrammeSubscribe(ntfVo);
                } else {
                    ToastUtils.showToast(GroupProgramActivity.this, GroupProgramActivity.this.getString(R.string.cc_pubres_network_retry_tip));
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                String errorMsg = ErrorMessageResolver.resolveMessage(GroupProgramActivity.this, errorCode);
                if (errorMsg != null) {
                    ToastUtils.makeText(GroupProgramActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(GroupProgramActivity.this, GroupProgramActivity.this.getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();
                }
            }
        }));
        // The click is tracked as soon as the request is issued, before its result is known.
        int idx = getItemIndex(item);
        trackMenuClick("subscribe", item.getSeriesId(), item.getSeriesName(), item.getOpenType(), idx);
    }

    /**
     * Unlike subscribe, there is no login check here and no success toast; a true result only
     * sends the unsubscribe notification.
     */
    private void unsubscribe(final GroupProgramItemVo item) {
        if (item == null) {
            return;
        }
        ServiceLocator.getInstance().getCacheRepository().checkProgramStatus(getToken(), item.getSeriesId(), ObserverWrappers.adaptResultListener(new ResultListener() {
            @Override
            public void onSuccess(Object result) {
                handleUnsubscribeResult((Boolean) result);
            }

            public void handleUnsubscribeResult(Boolean result) {
                if (result.booleanValue()) {
                    ProgrammeSubscribeNtfVo ntfVo = new ProgrammeSubscribeNtfVo();
                    ntfVo.setProgrammeId(item.getSeriesId());
                    ntfVo.setSubscribe(false);
                    ServiceLocator.getInstance().getWalletRepository().notifyProgrammeSubscribe(ntfVo);
                } else {
                    ToastUtils.showToast(GroupProgramActivity.this, GroupProgramActivity.this.getString(R.string.cc_pubres_network_retry_tip));
                }
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                String errorMsg = ErrorMessageResolver.resolveMessage(GroupProgramActivity.this, errorCode);
                if (errorMsg != null) {
                    ToastUtils.makeText(GroupProgramActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(GroupProgramActivity.this, GroupProgramActivity.this.getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();
                }
            }
        }));
        int idx = getItemIndex(item);
        trackMenuClick("unsub", item.getSeriesId(), item.getSeriesName(), item.getOpenType(), idx);
    }

    private void showUnsubscribeDialog(final GroupProgramItemVo item) {
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        // Only the first entry of the confirm array triggers unsubscribe; any other entry just
        // dismisses.
        builder.setContext(this).setTitle(getString(R.string.cc_group_unsubscribe_confirm_title)).setItems(getResources().getStringArray(R.array.cc_group_program_subscribe_confirm)).setLineHeight(5).setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    GroupProgramActivity.this.unsubscribe(item);
                }
            }
        });
        builder.build().show();
    }

    // Number of placeholders before the next loaded item, capped at one page.
    private int countEmptySlots(int groupIndex) {
        // The count starts at a full page so that, when no loaded slot lies ahead, a whole page is
        // requested. Example: slots 5 and 6 null with slot 7 loaded, starting from 5, gives 2.
        int count = 5;
        int total = this.programItems.size();
        for (int i = groupIndex; i < total; i++) {
            GroupProgramItemVo item = this.programItems.get(i);
            if (item != null) {
                count = i - groupIndex;
                break;
            }
        }
        return count > 5 ? 5 : count;
    }

    /**
     * Builds the menulist_click event. A status of 2 adds "pay", and any other value adds no
     * status key.
     */
    private void trackMenuClick(String type, long seriesId, String seriesName, int status, int itemIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(AccountLoginManager.getInstance().getUserId()));
        params.put("source", "android");
        params.put("groupid", String.valueOf(this.groupId));
        if (status == 2) {
            params.put("status", "pay");
        } else if (status == 2) {
            params.put("status", "public");
        }
        params.put("type", type);
        params.put("menuid", String.valueOf(seriesId));
        // serial_no is the 1-based list position.
        params.put("serial_no", String.valueOf(itemIndex + 1));
        params.put("title", seriesName);
        params.put("module", "ingroups");
        BIReportBuilder.getInstance().initEvent(this, "menulist_click").addParams(params).sendEvent();
    }

    /**
     * Maps 0 to "announce", 10 to "live" and 11 to "review"; any other status gives an empty
     * string.
     */
    private String liveStatusToType(int status) {
        String type = "";
        switch (status) {
            case 0:
                type = "announce";
                break;
            case 10:
                type = "live";
                break;
            case 11:
                type = "review";
                break;
        }
        return type;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each branch needs both the matching observable type and the matching payload type; any
        // other pairing is ignored, as is any update before the list has slots.
        if ((observable instanceof MessageObservable) && (data instanceof ProgrammeSubscribeNtfVo)) {
            if (this.programItems != null && this.programItems.size() > 0) {
                ProgrammeSubscribeNtfVo ntfVo = (ProgrammeSubscribeNtfVo) data;
                updateSubscribeState(ntfVo.getProgrammeId(), ntfVo.isSubscribe());
            }
        } else if ((observable instanceof UserObservable) && (data instanceof ProgrammeItem2Vo)) {
            if (this.programItems != null && this.programItems.size() > 0) {
                ProgrammeItem2Vo vo = (ProgrammeItem2Vo) data;
                updateProgramInfo(vo.getSeriesId(), vo.getCoverUrl(), vo.getSeriesName(), vo.getSeriesDesc());
            }
        }
    }

    /**
     * Patches the first slot with this series. The count changes only when the flag actually
     * flips, so a repeated notification does not count twice. Example: count 7 with flag false,
     * then true gives 8, and a second true keeps 8. The item is passed as the change payload.
     */
    private void updateSubscribeState(long programmeId, boolean isSubscribe) {
        int index = -1;
        int itemSize = this.programItems.size();
        GroupProgramItemVo item = null;
        int i = 0;
        while (true) {
            if (i >= itemSize) {
                break;
            }
            GroupProgramItemVo itemVo1 = this.programItems.get(i);
            if (itemVo1 == null || programmeId != itemVo1.getSeriesId()) {
                i++;
            } else {
                index = i;
                if (isSubscribe != itemVo1.isHasSubscribe()) {
                    int subscribeCount = itemVo1.getSubscribeCount();
                    if (isSubscribe) {
                        subscribeCount++;
                    } else {
                        subscribeCount--;
                    }
                    itemVo1.setSubscribeCount(subscribeCount);
                }
                itemVo1.setHasSubscribe(isSubscribe);
                item = itemVo1;
                break;
            }
        }
        if (index >= 0) {
            this.adapter.notifyItemRangeChanged(index, 1, item);
        }
    }

    /**
     * Only non-empty values overwrite the cover, name and description, so a partial update keeps
     * the other fields; the first matching slot is redrawn with the item as payload.
     */
    private void updateProgramInfo(long programmeId, String coverUrl, String name, String desc) {
        int index = -1;
        int itemSize = this.programItems.size();
        GroupProgramItemVo item = null;
        int i = 0;
        while (true) {
            if (i >= itemSize) {
                break;
            }
            GroupProgramItemVo itemVo1 = this.programItems.get(i);
            if (itemVo1 == null || programmeId != itemVo1.getSeriesId()) {
                i++;
            } else {
                index = i;
                if (!TextUtils.isEmpty(coverUrl)) {
                    itemVo1.setCoverUrl(coverUrl);
                }
                if (!TextUtils.isEmpty(name)) {
                    itemVo1.setSeriesName(name);
                }
                if (!TextUtils.isEmpty(desc)) {
                    itemVo1.setSeriesDesc(desc);
                }
                item = itemVo1;
                break;
            }
        }
        if (index >= 0) {
            this.adapter.notifyItemRangeChanged(index, 1, item);
        }
    }

    /**
     * Because of generic erasure, the cast to T does nothing at runtime, so any Throwable is
     * thrown without being declared; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody reach the superclass onCreate, which it cannot call through
     * super itself.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
