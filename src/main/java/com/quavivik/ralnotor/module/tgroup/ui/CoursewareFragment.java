/*
 * Shows a live group's slides and keeps a shared whiteboard over them. Slides come either as
 * images paged through a ViewPager or as an H5 player page. Repository notifications start, stop,
 * pause, turn and fill the slides, and also deliver laser-pen strokes, whiteboard elements and
 * permission changes. Incoming whiteboard elements go to one of three stores: the live editing
 * session, the H5 cache mTmpDb, or the pager adapter's cache. In edit mode, local strokes are
 * queued in WhiteboardElementSync and sent through a channel to the subscribe repository.
 * currentPage is 1-based and shared by every path, while ViewPager positions are 0-based, so
 * conversions add or subtract one.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import io.reactivex.Observable;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.logic.object.TGroupLaserPenNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupPptNotify;
import com.quavivik.ralnotor.business.logic.object.TGroupWBDrawInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWhiteBoardNotify;
import com.quavivik.ralnotor.business.tgroup.ppt.object.DemonstrateVo;
import com.quavivik.ralnotor.business.tgroup.whiteboard.object.WBCacheVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.adapter.CoursewarePagerAdapter;
import com.quavivik.ralnotor.module.tgroup.h5ppt.H5PPTView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.CoursewareView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.CoursewareViewPager;
import com.quavivik.ralnotor.module.tgroup.ui.widget.WBHolderView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBDrawView;
import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.core.AbstractKeyValue;
import app.core.AccountLoginManager;
import app.core.ApiObjectResponse;
import app.core.BiTimeoutWatcher;
import app.core.Cancelable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import app.core.DrawShape;
import app.core.ConfigManager;
import app.core.ImageLoaderHelper;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.MemberListPage;
import app.core.ObserverWrappers;
import app.core.PageRequest;
import app.core.PosterDataCallback;
import app.core.PosterMediaHolder;
import app.core.ProfileInfo;
import app.core.PptInfo;
import app.core.PptStatus;
import app.core.ResultCallback;
import app.core.SuccessCallback;
import app.core.RxSchedulers;
import app.core.ServiceLocator;
import app.core.SizedApiResponse;
import app.core.SizedApiResponseList;
import app.core.UserInfoPage;
import app.core.WhiteboardElementSync;
import app.core.WareActionListener;
import app.core.WhiteboardCallback;
import app.core.WhiteboardPainter;
import app.core.WhiteboardShapeCodec;
import app.core.WhiteboardUtils;

public class CoursewareFragment extends WareFragment implements ViewPager.OnPageChangeListener, CoursewareView.OnPptPreviewListener, WhiteboardPainter, PosterDataCallback, H5PPTView.JSActionListener, H5PPTView.OnSizeChangedListener {
    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG = "CoursewareFragment";

    private View rootView;
    private CoursewareViewPager viewPager;
    private TextView pagerTextView;
    private CoursewarePagerAdapter adapter;
    private Cancelable visibleListener;
    private WhiteboardCallback drawController;
    private WareActionListener wareCallback;
    /**
     * Owner-supplied hooks, set by setListeners and nulled by clearListeners; the notification
     * handlers null-check callback and wareCallback before use.
     */
    private Callback callback;

    private DemonstrateVo demonstrateVo = null;
    /**
     * Furthest 0-based pager position reached; it drives the left-scroll lock and the denominator
     * of the page indicator.
     */
    private int maxReachedPage = 0;
    private WBDrawView drawView;
    /**
     * Holds pending and remote element ids while editing; setEditMode attaches its store and
     * channel, and several paths end its session.
     */
    private WhiteboardElementSync elementEditor = new WhiteboardElementSync();
    /**
     * 1-based page that setEditMode jumps the pager back to; -1 means none, as set by
     * resetCourseware.
     */
    private int pendingPage = -1;
    private WBHolderView laserPenView;
    private CountDownTimer hideTimer;
    /**
     * True between PAUSE and RESUME notifications; most handlers ignore their input while it is
     * set.
     */
    private boolean sleeping;

    private H5PPTView mPptH5Player;
    private WBHolderView mPptH5WbMeta;
    private ProfileInfo mPptH5Info;
    /**
     * Random key embedded in the H5 player URL; player messages whose clientKey differs are
     * ignored.
     */
    private String mClietKey;

    /**
     * Builds the H5 player URL from the configured host and the client key, e.g.
     * "host?client_key=<uuid>".
     */
    private final String urlFormat = "%s?client_key=%s";
    private int mPptWidth;
    /**
     * Native H5 slide size reported by updateSize; layoutForPageSize does nothing while either
     * value is zero.
     */
    private int mPptHeight;
    /**
     * 1-based page currently shown; laser-pen strokes and H5 cache events only draw when their
     * page equals it.
     */
    private int currentPage = 1;
    /**
     * Chosen per START or RESPONSE notification: true only when the demonstration's pptType is 1.
     */
    private boolean isH5PPT = false;
    /**
     * Whiteboard element cache for H5 slides, keyed by page; its listener mirrors changes on
     * currentPage into mPptH5WbMeta.
     */
    private WBCacheVo mTmpDb = new WBCacheVo();
    /**
     * Set by onSelected so that showH5Ppt may reload an already loaded player once.
     */
    private boolean isFirstOpenLogin = false;
    /**
     * Collects the deferred layout subscriptions so onDestroyView can drop any still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Latest drawing permission from the user-info notification; reapplied to the player whenever
     * showH5Ppt runs.
     */
    private boolean mCanDraw = false;

    /**
     * Lets the owner react to user-info and member-list updates that arrive through this
     * fragment's subscriptions.
     */
    public interface Callback {
        void onUserChanged(UserInfoPage user);

        void onPermissionChanged(MemberListPage memberList);
    }

    public CoursewareFragment() {
        type = Type.ppt;
    }

    public void setListeners(Cancelable cancelable,
                             WhiteboardCallback controller,
                             WareActionListener outActionListener,
                             Callback outCallback) {
        visibleListener = cancelable;
        drawController = controller;
        wareCallback = outActionListener;
        callback = outCallback;
    }

    public void clearListeners() {
        visibleListener = null;
        drawController = null;
        wareCallback = null;
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations. If it is still attached to a previous
        // container, it is removed first, because a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_frag_courseware, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // initViews runs on every creation and so builds a new adapter and new listeners each
        // time; the notifications are registered afresh afterwards.
        initViews(rootView);
        sleeping = false;
        registerNotifies();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Teardown follows a fixed order. Subscriptions stop first so no notification touches
        // views that are being torn down, then painters, the timer, listeners, the session and the
        // caches are released.
        unregisterNotifies();
        ImageLoaderHelper.getInstance().clearMemoryCache();
        mPptH5WbMeta.destroyPainter();
        mPptH5Player.destroy();

        cancelHideTimer();
        clearListeners();
        viewPager.setOnSizeChangedListener(null);
        viewPager.setVisiableChangedListener(null);
        drawView.setOnDrawListener(null);
        elementEditor.setChannel(null);
        if (laserPenView != null) {
            laserPenView.destroyPainter();
        }
        if (elementEditor.isInSession()) {
            elementEditor.endSession();
        }
        adapter.clearAll();
        adapter.release();
        mTmpDb.clear();
        mTmpDb.setCacheChangedListener(null);
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // installed for the layout posts made after the view is recreated.
        if (disposables != null) {
            disposables.dispose();
            disposables.clear();
            disposables = new CompositeDisposable();
        }
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean isInactive() {
        // Inactive means neither slide surface is showing: the pager is GONE or INVISIBLE, and the
        // H5 player is not VISIBLE.
        return (viewPager.getVisibility() == View.GONE || viewPager.getVisibility() == View.INVISIBLE)
                && mPptH5Player.getVisibility() != View.VISIBLE;
    }

    @Override
    public void onEmptyUrl(int position) {
        // Only a failed image on the page the user is looking at counts; failures on offscreen
        // neighbours are ignored.
        if (position == viewPager.getCurrentItem()) {
            Logger.d(TAG, "CoursewareView 图片加载失败打点 : position = " + position);
            BiTimeoutWatcher.logCriticalError(BiTimeoutWatcher.newPptLibraryEvent("ppt_preview_failed"));
        }
    }

    @Override
    public void onLoadComplete(int position, int width, int height) {
        // Refits the overlays when the loaded image is the current page (currentPage 3 matches
        // position 2). Until then getPreviewSize may give null, and fitPageSize then hides the
        // overlays.
        if (position == currentPage - 1) {
            fitPageSize(position, viewPager.getWidth(), viewPager.getHeight());
        }
    }

    @Override
    public void onSelected(PosterMediaHolder h) {
        // Switching holder drops any unsent strokes, clears all slide state, and re-subscribes for
        // the new group. It also marks the H5 player for a reload the next time it opens.
        if (elementEditor.isInSession()) {
            elementEditor.endSession();
            drawView.cancelDrawing();
        }
        resetCourseware();
        isFirstOpenLogin = true;
        unregisterNotifies();
        registerNotifies();
        // The request is sent only when the holder's activity reports a nonzero ppt id; otherwise
        // the fragment waits for notifications.
        if (h.getActivity() != null && h.getActivity().getUserIds() != null
                && h.getActivity().getUserIds().getPpt() != 0) {
            Logger.d(TAG, "request ppt info...");
            ServiceLocator.getInstance().getSocialRepository().requestStop(groupId);
        }
    }

    @Override
    public void setFilled(boolean filled) {
        // Edit mode is entered before the query, so the response can be merged into a session that
        // is already open.
        setEditMode(true);
        ResultCallback<List<Integer>> callback = new ResultCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> elementIds) {
                handleElementIds(elementIds);
            }

            public void handleElementIds(List<Integer> ids) {
                if (null != ids) {
                    Logger.d(TAG, "请求在写画绘画中，用户已经绘制的elementId列表个数为" + ids.size());
                    // The response is asynchronous. If edit mode ended before it arrived, the ids
                    // are dropped.
                    if (elementEditor.isInSession()) {
                        elementEditor.addRemoteIds(ids);
                    }
                } else {
                    Logger.w(TAG, "请求在写画绘画中，用户已经绘制的elementId列表为空");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                Logger.i(TAG, "请求在写画绘画中，用户已经绘制的elementId列表 失败");
            }
        };

        // With filled false, edit mode opens without fetching the ids the user has already drawn.
        if (filled) {
            ServiceLocator.getInstance().getSubscribeRepository().queryWbList(groupId, ObserverWrappers.adaptResultListener(callback));
        }
    }

    @Override
    public void commit() {
        setEditMode(false);
    }

    @Override
    public void setColorValue(int color) {
        // Dashed strokes use the same colour as solid ones.
        drawView.setPaintColor(color);
        drawView.setDashColor(color);
    }

    @Override
    public void setTextSizeValue(float size) {
        drawView.setTextSize(size);
    }

    @Override
    public void setModeValue(WBPaintMode value) {
        drawView.setPaintMode(value);
    }

    @Override
    public void setStrokeWidthValue(float size) {
        drawView.setStrokeWidth(size);
    }

    @Override
    public void redo() {
        if (elementEditor.canRemoveElement(currentPage)) {
            elementEditor.undoElement(currentPage);
        }
    }

    @Override
    public void setTextValue(String value) {
        drawView.refreshText(value);
    }

    @Override
    public void undo() {
        drawView.finishTextEdit();
    }

    @Override
    public void clearAll() {
        drawView.cancelDrawing();
    }

    @Override
    public boolean canUndo() {
        return drawView.isItemPending();
    }

    @Override
    public void getPptStatus(Context context, AbstractKeyValue cb) {
        // Answers the H5 player with a JSON PptStatus built from the current H5 info and page.
        // Role is 2 while the player is editing and 0 otherwise. Without H5 info it answers
        // through onKeyChanged with an empty string.
        if (mPptH5Info != null) {
            PptInfo lesson = new PptInfo();
            // The ProfileInfo fields are mapped as they stand: name to pptId, title to host,
            // avatar to root URL, url to preview URL.
            lesson.setPptId(mPptH5Info.getName());
            lesson.setPptHost(mPptH5Info.getTitle());
            lesson.setPptRootUrl(mPptH5Info.getAvatar());
            lesson.setPreviewUrl(mPptH5Info.getUrl());
            PptStatus pptStatus = new PptStatus();
            pptStatus.setPpt(lesson);
            pptStatus.setGroupId(groupId);
            pptStatus.setRole(mPptH5Player.isEditing() ? 2 : 0);
            pptStatus.setUserId(AccountLoginManager.getInstance().getUserId());
            pptStatus.setCurrentPageNo(currentPage);
            cb.onValueChanged(JsonUtils.toJson(pptStatus));
        } else {
            cb.onKeyChanged("");
        }
    }

    @Override
    public void savePptData(Context context, String data, AbstractKeyValue cb) {
        // Player data is forwarded to the group as JSON text only when its clientKey matches
        // mClietKey. A mismatched key gets no reply at all, and a parse failure is answered
        // through onKeyChanged.
        ApiObjectResponse info = JsonUtils.fromJson(data, ApiObjectResponse.class);
        if (info != null) {
            if (mClietKey.equals(info.getClientKey())) {
                String json = JsonUtils.toJson(info.getData());
                ServiceLocator.getInstance().getSocialRepository().sendText(groupId, json);
                cb.onValueChanged("");
            }
        } else {
            cb.onKeyChanged("");
        }
    }

    @Override
    public void changePage(Context context, String data, AbstractKeyValue cb) {
        // The player sends 1-based page indexes. For example, pageIndex 4 becomes
        // onPageChanged(3), which sets currentPage back to 4. Keys and failures are handled as in
        // savePptData.
        PageRequest request = JsonUtils.fromJson(data, PageRequest.class);
        if (request != null) {
            if (mClietKey.equals(request.getClientKey())) {
                onPageChanged(request.getPageIndex() - 1);
                cb.onValueChanged("");
            }
        } else {
            cb.onKeyChanged("");
        }
    }

    @Override
    public void updateSize(Context context, String data, AbstractKeyValue cb) {
        // Stores the H5 slide's native size. The relayout then runs on the UI thread against the
        // player's current bounds, and is skipped if the fragment has no activity. A null data
        // block counts as a parse failure.
        SizedApiResponseList layoutSize = JsonUtils.fromJson(data, SizedApiResponseList.class);
        if (layoutSize != null && layoutSize.getData() != null) {
            if (mClietKey.equals(layoutSize.getClientKey())) {
                SizedApiResponse info = layoutSize.getData();
                mPptWidth = info.getWidth();
                mPptHeight = info.getHeight();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutForPageSize(mPptH5Player.getWidth(), mPptH5Player.getHeight());
                        }
                    });
                }
                cb.onValueChanged("");
            }
        } else {
            cb.onKeyChanged("");
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Player resizes matter only while H5 slides are shown; the image pager refits through its
        // own size listener.
        if (isH5PPT) {
            layoutForPageSize(width, height);
        }
    }

    private void initViews(View v) {
        viewPager = (CoursewareViewPager) v.findViewById(R.id.viewPager);
        adapter = new CoursewarePagerAdapter(getActivity());
        // visibleListener is whatever setListeners stored before this view was created; later
        // setListeners calls do not reach the pager.
        viewPager.setVisiableChangedListener(visibleListener);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side alive. The pager stays GONE until showPptPage has slides to
        // show.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(this);

        laserPenView = (WBHolderView) v.findViewById(R.id.laserPenView);
        laserPenView.setTag("laser");
        // The laser-pen overlay is a separate painter from the drawing view, so onPageChanged can
        // wipe its strokes without touching whiteboard content.
        laserPenView.bindPainterDefault(null);

        pagerTextView = (TextView) v.findViewById(R.id.pagerTextView);
        pagerTextView.setVisibility(View.GONE);
        viewPager.setOnSizeChangedListener(new CoursewareViewPager.OnSizeChangedListener() {
            @Override
            public void onSizeChanged2(int w, int h) {
                Logger.d(TAG, "viewPager sizeChanged width = " + w + ", height = " + h);
                // Pager resizes refit the overlays to the current page's preview.
                fitPageSize(currentPage - 1, w, h);
            }
        });

        drawView = (WBDrawView) v.findViewById(R.id.drawView);
        // Relays drawing events to drawController, which must be set before the user draws,
        // because these callbacks call it without a null check.
        drawView.setOnDrawListener(new WBDrawView.OnDrawListener() {
            @Override
            public void onItemStart(WBPaintMode paintMode) {
                drawController.onModeChanged(true);
                if (elementEditor.isInSession()) {
                    if (paintMode == WBPaintMode.TEXT) {
                        // Starting a text item while editing triggers drawController's save hook.
                        drawController.onSave();
                    }
                }
            }

            @Override
            public void onCancel(WBPaintMode paintMode) {
                if (paintMode == WBPaintMode.TEXT) {
                    drawController.onClose();
                }
                drawController.onModeChanged(false);
            }

            @Override
            public void onItemCommitted(WBPaintMode mode, int newId, int localId, DrawShape shape) {
                drawController.onModeChanged(false);
                if (mode == WBPaintMode.TEXT) {
                    drawController.onDone();
                }
                if (elementEditor.isInSession()) {
                    // Only valid shapes are queued, and only during an editing session; otherwise
                    // the committed shape is not sent.
                    if (shape == null || !shape.isValid()) {
                        return;
                    }
                    // Both branches key the element by a 1-based page. H5 uses currentPage, and
                    // images use pager position + 1 (position 0 goes to page 1).
                    if (isH5PPT) {
                        elementEditor.addPendingElement(currentPage, WhiteboardShapeCodec.toJson(newId, localId, shape));
                    } else {
                        elementEditor.addPendingElement(viewPager.getCurrentItem() + 1,
                                WhiteboardShapeCodec.toJson(newId, localId, shape));
                    }
                }
            }

            @Override
            public void onClear() {
            }

            @Override
            public void onTextChanged(String text) {
                drawController.onTextInput(text);
            }
        });

        // The H5 player reports visibility through the same listener as the pager, and has its own
        // whiteboard overlay tagged "h5ppt".
        mPptH5Player = (H5PPTView) v.findViewById(R.id.h5_ppt);
        mPptH5Player.setVisibleChangedListener(visibleListener);
        mPptH5WbMeta = (WBHolderView) v.findViewById(R.id.h5_ppt_wb);
        mPptH5WbMeta.setTag("h5ppt");
        mPptH5WbMeta.bindPainterDefault(null);
    }

    private void showPptPage(int currentPage) {
        // The image memory cache is cleared before each reload. A deck with zero pages leaves the
        // pager untouched and reports no opened ware.
        ImageLoaderHelper.getInstance().clearMemoryCache();
        if (this.demonstrateVo != null && this.demonstrateVo.getPptVo() != null) {
            int pageCount = demonstrateVo.getPptVo().getPageCount();
            if (pageCount == 0) {
                return;
            }
            if (wareCallback != null) {
                wareCallback.onWareOpened(Type.ppt, null);
            }
            adapter.setPptVo(demonstrateVo.getPptVo());
            adapter.setPPTPreviewListener(this);
            adapter.notifyDataSetChanged();
            // Example: page 3 gives targetPage 2, and maxReachedPage becomes 2, so the indicator
            // reads "3/3" and scrolling left is allowed.
            pendingPage = currentPage;
            int targetPage = currentPage - 1;
            int oldPage = viewPager.getCurrentItem();
            maxReachedPage = targetPage;
            viewPager.setCurrentItem(targetPage);
            viewPager.setVisibility(View.VISIBLE);
            // ViewPager does not call onPageSelected when the item is unchanged. If the pager was
            // already on the target position, onPageChanged is called here so the page is still
            // announced and the indicator shown.
            if (oldPage == maxReachedPage) {
                onPageChanged(targetPage);
            }
            // The parameter shadows the field. The fit runs when the target matches the field's
            // currentPage, which the START and RESPONSE handlers set to the same page just before
            // calling this.
            if (targetPage == this.currentPage - 1) {
                fitPageSize(targetPage, viewPager.getWidth(), viewPager.getHeight());
            }
        }
    }

    private void turnToPage(int page) {
        // pendingPage is kept 1-based. A real position change reaches onPageChanged through
        // onPageSelected; any drawing in progress is discarded.
        pendingPage = page;
        viewPager.setCurrentItem(page - 1);
        adapter.notifyDataSetChanged();
        drawView.cancelDrawing();
    }

    private void resetCourseware() {
        // Returns to the no-slides state: both surfaces hidden, the H5 cache and player cleared,
        // and the owner told the ware closed.
        pendingPage = -1;
        maxReachedPage = 0;
        viewPager.setVisibility(View.GONE);
        adapter.setPPTPreviewListener(null);
        adapter.notifyDataSetChanged();

        mPptH5Player.setVisibility(View.GONE);

        mPptH5WbMeta.setVisibility(View.GONE);
        mPptH5WbMeta.clearPainter();
        mTmpDb.clear();
        mPptH5Player.clear();

        if (wareCallback != null) {
            wareCallback.onWareClosed(Type.ppt, null);
        }
        // During a session, ending it is the only cleanup done here; the adapter caches are
        // cleared only when no session is open.
        if (elementEditor.isInSession()) {
            elementEditor.endSession();
        } else {
            adapter.clearAll();
        }
        ImageLoaderHelper.getInstance().clearMemoryCache();
    }

    private void onPageChanged(int newPage) {
        // Converts the 0-based position to the 1-based currentPage, then announces that page to
        // the group with sendPair. It also clears laser strokes, which belong to the previous
        // page.
        currentPage = newPage + 1;
        Logger.i(TAG, "position = " + newPage);
        updateLeftScrollLock(newPage);
        // Only image slides get the page indicator, e.g. position 1 with maxReachedPage 4 shows
        // "2/5".
        if (!isH5PPT) {
            pagerTextView.setText(String.format("%d/%d", newPage + 1, maxReachedPage + 1));
            pagerTextView.setVisibility(View.VISIBLE);
            showPagerTextBriefly();
        }
        ServiceLocator.getInstance().getSocialRepository().sendPair(groupId, newPage + 1);
        adapter.onPageSelected(newPage);
        clearLaserPen();
    }

    // Forbids scrolling left while behind the furthest page reached so far.
    private void updateLeftScrollLock(int newPage) {
        if (maxReachedPage > newPage) {
            viewPager.setForbidLeftScrollable(true);
        } else {
            maxReachedPage = newPage;
            viewPager.setForbidLeftScrollable(false);
        }
    }

    private void clearLaserPen() {
        laserPenView.clearPainter();
    }

    /**
     * Sizes both overlays and the adapter's preview to the page's preview fitted into the layout.
     * If the page has no preview size yet, the overlays are hidden instead.
     */
    private void fitPageSize(int page, int layoutWidth, int layoutHeight) {
        Pair<Integer, Integer> size = adapter.getPreviewSize(page);
        Logger.d(TAG, "position = " + page);
        Logger.d(TAG, "width = " + layoutWidth);
        Logger.d(TAG, "height = " + layoutHeight);
        if (size != null) {
            Logger.d(TAG, "size.width = " + size.first);
            Logger.d(TAG, "size.height = " + size.second);
            // area[0] and area[1] are the fitted width and height returned by
            // WhiteboardUtils.computeFitRect.
            int[] area = WhiteboardUtils.computeFitRect(size.first, size.second, layoutWidth, layoutHeight);
            placeDrawView(area[0], area[1]);
            placeLaserPenView(area[0], area[1]);
            adapter.updatePreviewSize(page, area[0], area[1]);
        } else {
            drawView.setVisibility(View.INVISIBLE);
            laserPenView.setVisibility(View.INVISIBLE);
        }
    }

    private void placeLaserPenView(int width, int height) {
        // The painter range changes at once, but the layout params are applied in a callback on
        // the RxSchedulers main-thread scheduler, held in disposables.
        laserPenView.updateRange(width, height);
        disposables.add(Observable.just(1)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) laserPenView.getLayoutParams();
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        lp.width = width;
                        lp.height = height;
                        laserPenView.setLayoutParams(lp);
                        laserPenView.setVisibility(View.VISIBLE);
                    }
                }));

    }

    private void placeDrawView(int width, int height) {
        // Hidden first, so it is not shown at its old size; the deferred callback centres and
        // resizes it, then makes it visible.
        drawView.setVisibility(View.INVISIBLE);
        disposables.add(Observable.just(1)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) drawView.getLayoutParams();
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        lp.width = width;
                        lp.height = height;
                        drawView.setLayoutParams(lp);
                        drawView.setVisibility(View.VISIBLE);
                    }
                }));
    }

    private void layoutForPageSize(int width, int height) {
        // Nothing is laid out until updateSize has delivered a nonzero slide size.
        if (mPptWidth == 0 || mPptHeight == 0) {
            return;
        }
        // The H5 slide's size is fitted into the player's bounds, and all three overlays get the
        // same centred rectangle so strokes line up with the slide.
        int[] area = WhiteboardUtils.computeFitRect(mPptWidth, mPptHeight, width, height);
        mPptH5WbMeta.setVisibility(View.INVISIBLE);
        mPptH5WbMeta.updateRange(area[0], area[1]);
        placeLaserPenView(area[0], area[1]);
        placeDrawView(area[0], area[1]);
        placeH5WbView(area[0], area[1]);
    }

    private void placeH5WbView(int width, int height) {
        // Hidden until the deferred callback applies the new centred size, as in placeDrawView.
        mPptH5WbMeta.setVisibility(View.INVISIBLE);
        mPptH5WbMeta.updateRange(width, height);
        disposables.add(Observable.just(1)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) mPptH5WbMeta.getLayoutParams();
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        lp.width = width;
                        lp.height = height;
                        mPptH5WbMeta.setLayoutParams(lp);
                        mPptH5WbMeta.setVisibility(View.VISIBLE);
                    }
                }));
    }

    private void setEditMode(boolean editable) {
        // Edit mode makes the drawing view editable and locks the pager; leaving it discards any
        // drawing in progress and ends the session.
        drawView.setEditable(editable);
        viewPager.setLock(editable);
        if (editable) {
            drawView.setVisibility(View.VISIBLE);
            // The session edits whichever store matches the slide kind: mTmpDb for H5, or the
            // adapter's cache for images.
            if (isH5PPT) {
                elementEditor.setCacheVo(mTmpDb);
            } else {
                // Returns the pager to the last page requested by showPptPage or turnToPage
                // (pendingPage 5 goes to position 4).
                if (pendingPage != -1) {
                    viewPager.setCurrentItem(pendingPage - 1);
                }
                elementEditor.setCacheVo(adapter.getCacheVo());
            }
            elementEditor.setChannel(new WhiteboardElementSync.ElementChannel() {
                @Override
                public void sendDelete(final int page, final int id, final WhiteboardElementSync.ElementOperationCallback cb) {
                    Logger.d(TAG, "删除元素: wbId = " + page + " ,elementId = " + id);
                    ResultCallback<TGroupWBDrawInfo> callback = new ResultCallback<TGroupWBDrawInfo>() {
                        @Override
                        public void onSuccess(TGroupWBDrawInfo info) {
                            onDeleteSuccess(info);
                        }

                        public void onDeleteSuccess(TGroupWBDrawInfo info) {
                            cb.onElementDeleted(info.getWbId(), info.getElementId());
                        }

                        @Override
                        public void onFailure(Integer errorCode, String errorMessage) {
                            cb.onElementMoved(page, id);
                        }
                    };
                    ServiceLocator.getInstance().getSubscribeRepository().queryDrawInfoRange(groupId, page, id, ObserverWrappers.adaptResultListener(callback));
                }

                @Override
                public void sendAdd(final int page, final int id, String shapeJson, final WhiteboardElementSync.ElementUpdateListener listener) {
                    Logger.d(TAG, "添加元素: wbId = " + page + "localId = " + id + ", content = " + shapeJson);
                    ResultCallback<TGroupWBDrawInfo> callback = new ResultCallback<TGroupWBDrawInfo>() {
                        @Override
                        public void onSuccess(TGroupWBDrawInfo addInfo) {
                            listener.onRemoteUpdate(addInfo.getWbId(), addInfo.getElementId());
                        }

                        @Override
                        public void onFailure(Integer errorCode, String errorMessage) {
                            listener.onRemoteDelete(page, id);
                        }
                    };
                    ServiceLocator.getInstance().getSubscribeRepository().queryDrawInfoRangeByText(groupId, page, shapeJson, ObserverWrappers.adaptResultListener(callback));
                }

            });
            // The session begins only after its store and channel are attached.
            elementEditor.beginSession();
        } else {
            drawView.cancelDrawing();
            drawView.setVisibility(View.INVISIBLE);
            elementEditor.endSession();
        }
    }

    private void registerNotifies() {
        // Four subscriptions feed this fragment: slide state, laser pen, whiteboard elements and
        // user info. All are keyed by groupId.
        ServiceLocator.getInstance().getTaskRepository().fetchPpt(groupId, new SuccessCallback<TGroupPptNotify>() {
            @Override
            public void onSuccess(TGroupPptNotify tGroupPptNotify) {
                handlePptNotify(tGroupPptNotify);
            }

            public void handlePptNotify(TGroupPptNotify tGroupPptNotify) {
                Logger.d(TAG, "notify = " + tGroupPptNotify.getNotifyType() + ", mIsSleep = " + sleeping);
                switch (tGroupPptNotify.getNotifyType()) {
                    case START:
                        // START and RESPONSE are handled the same way. Each sets the page and the
                        // demonstration, picks H5 or images, shows the slides, and in edit mode
                        // repoints the session to the matching store.
                        if (!sleeping) {
                            if (elementEditor.isInSession()) {
                                drawView.setVisibility(View.VISIBLE);
                            }
                            int page = tGroupPptNotify.getPage();
                            currentPage = page;
                            demonstrateVo = tGroupPptNotify.getDemonstrateInfo();
                            if (demonstrateVo != null) {
                                isH5PPT = demonstrateVo.getPptType() == 1;
                            } else {
                                isH5PPT = false;
                            }
                            if (isH5PPT) {
                                showH5Ppt(page);
                                if (drawView.isEditable()) {
                                    elementEditor.setCacheVo(mTmpDb);
                                }
                            } else {
                                showPptPage(page);
                                if (drawView.isEditable()) {
                                    elementEditor.setCacheVo(adapter.getCacheVo());
                                }
                            }
                        }
                        break;
                    // STOP is ignored while paused; otherwise it discards drawing and clears all
                    // slide state.
                    case STOP:
                        if (!sleeping) {
                            drawView.cancelDrawing();
                            if (elementEditor.isInSession()) {
                                drawView.setVisibility(View.INVISIBLE);
                            }
                            resetCourseware();
                        }
                        break;
                    case PAUSE:
                        // PAUSE clears the slides and sets sleeping. RESUME only clears the flag,
                        // so nothing reappears until the next START or RESPONSE notification.
                        sleeping = true;
                        resetCourseware();
                        break;
                    case RESUME:
                        sleeping = false;
                        break;
                    case TURN_PAGE:
                        // The page is set before the turn, so laser and cache events for the new
                        // page draw at once; H5 redraws from mTmpDb, and images move the pager.
                        if (!sleeping) {
                            int page = tGroupPptNotify.getPage();
                            currentPage = page;
                            if (isH5PPT) {
                                refreshH5Elements(page);
                            } else {
                                turnToPage(page);
                            }
                        }
                        break;
                    case RESPONSE:
                        if (!sleeping) {
                            int page = tGroupPptNotify.getPage();
                            currentPage = page;
                            demonstrateVo = tGroupPptNotify.getDemonstrateInfo();
                            if (demonstrateVo != null) {
                                isH5PPT = demonstrateVo.getPptType() == 1;
                            } else {
                                isH5PPT = false;
                            }
                            if (isH5PPT) {
                                showH5Ppt(page);
                                if (drawView.isEditable()) {
                                    elementEditor.setCacheVo(mTmpDb);
                                }
                            } else {
                                showPptPage(page);
                                if (drawView.isEditable()) {
                                    elementEditor.setCacheVo(adapter.getCacheVo());
                                }
                            }
                        }
                        break;
                    case ANIM_MSG:
                        // Animation messages are passed to the H5 player even while sleeping.
                        mPptH5Player.playAnimation(tGroupPptNotify.getAnimMsgVo().getOperatorId(), tGroupPptNotify.getAnimMsgVo().getMsg());
                        break;
                    default:
                        break;
                }
                Logger.d(TAG, "notify = " + tGroupPptNotify.getNotifyType() + ", mIsSleep = " + sleeping);
            }
        });
        ServiceLocator.getInstance().getTaskRepository().fetchLaserPens(groupId, new SuccessCallback<TGroupLaserPenNotify>() {
            @Override
            public void onSuccess(TGroupLaserPenNotify tGroupLaserPenNotify) {
                handleLaserPen(tGroupLaserPenNotify);
            }

            public void handleLaserPen(TGroupLaserPenNotify tGroupLaserPenNotify) {
                // Strokes for other pages, or arriving while paused, are dropped rather than
                // cached.
                if (!sleeping && tGroupLaserPenNotify.getPage() == currentPage) {
                    laserPenView.addElement(tGroupLaserPenNotify.getElementId(), tGroupLaserPenNotify.getContent());
                }
            }
        });
        ServiceLocator.getInstance().getTaskRepository().fetchWhiteBoard(groupId, new SuccessCallback<TGroupWhiteBoardNotify>() {
            @Override
            public void onSuccess(TGroupWhiteBoardNotify tGroupWhiteBoardNotify) {
                int page = tGroupWhiteBoardNotify.getPage();
                switch (tGroupWhiteBoardNotify.getNotifyType()) {
                    case ADD:
                        // Incoming elements go to the session while editing, else to mTmpDb for
                        // H5, else to the adapter cache. RESPONSE is handled exactly like ADD.
                        if (!sleeping) {
                            if (elementEditor.isInSession()) {
                                elementEditor.updateElement(page, tGroupWhiteBoardNotify.getElementId(), tGroupWhiteBoardNotify.getContent());
                            } else if (isH5PPT) {
                                Logger.dWithKey(TAG, "mOnCacheChangedListener", "onCacheAdd :" + tGroupWhiteBoardNotify.getContent());
                                mTmpDb.addElement(page, tGroupWhiteBoardNotify.getElementId(), tGroupWhiteBoardNotify.getContent());
                            } else {
                                adapter.addCacheElement(page, tGroupWhiteBoardNotify.getElementId(), tGroupWhiteBoardNotify.getContent());
                            }
                        }
                        break;
                    case DEL:
                        // Deletions follow the same three-way routing as additions.
                        if (!sleeping) {
                            if (elementEditor.isInSession()) {
                                elementEditor.removeElement(page, tGroupWhiteBoardNotify.getElementId());
                            } else if (isH5PPT) {
                                Logger.dWithKey(TAG, "mOnCacheChangedListener", "deleteElement :" + tGroupWhiteBoardNotify.getContent());
                                mTmpDb.deleteElement(page, tGroupWhiteBoardNotify.getElementId());
                            } else {
                                adapter.deleteCacheElement(page, tGroupWhiteBoardNotify.getElementId());
                            }
                        }
                        break;
                    case CLEAR:
                        if (!sleeping) {
                            // Unlike ADD and DEL, CLEAR also reaches a cache while a session is
                            // open, after the session has cleared the page.
                            if (elementEditor.isInSession()) {
                                drawView.cancelDrawing();
                                elementEditor.clearPage(page);
                            }
                            // Both the H5 branch and the image branch clear only the given page.
                            if (isH5PPT) {
                                mTmpDb.deleteElement(page, tGroupWhiteBoardNotify.getElementId());
                                mTmpDb.clearElements(page);
                            } else {
                                adapter.clearCacheElements(page);
                            }
                        }
                        break;
                    case RESPONSE:
                        if (!sleeping) {
                            if (elementEditor.isInSession()) {
                                elementEditor.updateElement(page, tGroupWhiteBoardNotify.getElementId(), tGroupWhiteBoardNotify.getContent());
                            } else if (isH5PPT) {
                                Logger.dWithKey(TAG, "mOnCacheChangedListener", "onCacheAdd :" + tGroupWhiteBoardNotify.getContent());
                                mTmpDb.addElement(page, tGroupWhiteBoardNotify.getElementId(), tGroupWhiteBoardNotify.getContent());
                            } else {
                                adapter.addCacheElement(page, tGroupWhiteBoardNotify.getElementId(), tGroupWhiteBoardNotify.getContent());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        ServiceLocator.getInstance().getTaskRepository().fetchUserInfoPage(groupId, new SuccessCallback<UserInfoPage>() {
            @Override
            public void onSuccess(UserInfoPage userInfoPage) {
                handleUserInfo(userInfoPage);
            }

            public void handleUserInfo(UserInfoPage userInfoPage) {
                // When the notify's page value equals the logged-in user's id, the user's drawing
                // permission becomes isSuccess and is applied to the H5 player; the owner hears
                // every update.
                if (userInfoPage != null) {
                    if (userInfoPage.getPage() == AccountLoginManager.getInstance().getUserId()) {
                        mCanDraw = userInfoPage.isSuccess();
                        setH5Editable(mCanDraw);
                    }
                    if (callback != null) {
                        callback.onUserChanged(userInfoPage);
                    }
                }
            }
        });
    }

    private void unregisterNotifies() {
        // Runs before each registration in onSelected, and on view teardown.
        ServiceLocator.getInstance().getTaskRepository().unsubscribeAnnounce(groupId);
        ServiceLocator.getInstance().getTaskRepository().resetUser(groupId);
        ServiceLocator.getInstance().getTaskRepository().unsubscribeExit(groupId);
        ServiceLocator.getInstance().getTaskRepository().unsubscribeLive(groupId);
    }

    private void showH5Ppt(int page) {
        // Requires H5 data in the demonstration; without it nothing is shown and isH5PPT stays
        // true.
        if (demonstrateVo != null && demonstrateVo.getPptVo() != null
                && demonstrateVo.getPptVo().getH5PPTVo() != null) {
            mPptH5Info = demonstrateVo.getPptVo().getH5PPTVo();
            mPptH5Player.setJSActionListener(this);
            mPptH5Player.setOnSizeChangedListener(this);
            // A fresh random key is generated each time, and the player is reset before anything
            // is loaded.
            String clientKey = newClientKey();
            mPptH5Player.reset();
            if (!clientKey.equals(mClietKey)) {
                mClietKey = clientKey;
                // The URL takes the "ppt_player_host" setting and the new key, so player messages
                // can be matched to this load.
                String format = String.format(urlFormat, ConfigManager.getInstance().getConfig("ppt_player_host"), mClietKey);
                mPptH5Player.loadUrl(format);
                isFirstOpenLogin = false;
            } else {
                if (isFirstOpenLogin) {
                    mPptH5Player.reload();
                    isFirstOpenLogin = false;
                }
            }
            mPptH5Player.setVisibility(View.VISIBLE);
            setH5Editable(mCanDraw);
            mPptH5WbMeta.setVisibility(View.VISIBLE);
            // Attaching the listener before the refresh lets cache changes for the shown page
            // reach the overlay from now on.
            mTmpDb.setCacheChangedListener(mOnCacheChangedListener);
            refreshH5Elements(page);
            subscribeUserChanges();
            if (wareCallback != null) {
                wareCallback.onWareOpened(Type.ppt, null);
            }
        }
    }

    private void refreshH5Elements(int currentPage) {
        // Sets currentPage and tells the group through onPageChanged, then tells the player to
        // turn. The overlay is then redrawn from only that page's cached elements.
        onPageChanged(currentPage - 1);
        mPptH5Player.turnPage(AccountLoginManager.getInstance().getUserId(), currentPage);
        HashMap<Integer, String> elements = mTmpDb.getElements(currentPage);
        mPptH5WbMeta.clearPainter();
        for (Integer elementId : elements.keySet()) {
            mPptH5WbMeta.addElement(elementId, elements.get(elementId));
        }
    }

    private void setH5Editable(boolean isEditable) {
        // Editability is always set for the logged-in user's id.
        mPptH5Player.setEditable(AccountLoginManager.getInstance().getUserId(), isEditable);
    }

    private String newClientKey() {
        // Returns a new random UUID string on every call.
        return UUID.randomUUID().toString();
    }

    private void subscribeUserChanges() {
        // When a logged-in user's id equals the member list's count, H5 editing is switched on;
        // every list is passed to the owner. Failures are ignored.
        ServiceLocator.getInstance().getSocialRepository().requestResult(groupId,
                ObserverWrappers.adaptResultListener(new ResultCallback<MemberListPage>() {
                    @Override
                    public void onSuccess(MemberListPage memberListPage) {
                        handleMemberList(memberListPage);
                    }

                    public void handleMemberList(MemberListPage memberListPage) {
                        if (AccountLoginManager.getInstance().getUserId() == memberListPage.getCount()
                                && AccountLoginManager.getInstance().isLoggedIn()) {
                            setH5Editable(true);
                        }
                        if (callback != null) {
                            callback.onPermissionChanged(memberListPage);
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String errorMessage) {
                    }
                }));
    }

    // Shows the page indicator, then hides it again after two seconds.
    private void showPagerTextBriefly() {
        cancelHideTimer();
        // Each call replaces the previous timer, so rapid page turns keep the indicator up until
        // two seconds after the last turn.
        hideTimer = new CountDownTimer(2000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                pagerTextView.setText("");
                pagerTextView.setVisibility(View.GONE);
            }
        };
        hideTimer.start();
    }

    private void cancelHideTimer() {
        // The field is nulled after cancelling, so repeated calls do nothing extra.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * Mirrors mTmpDb changes onto the H5 overlay for currentPage only. Changes for other pages
     * stay in the cache until refreshH5Elements draws them on a turn.
     */
    private WBCacheVo.CacheChangedListener mOnCacheChangedListener = new WBCacheVo.CacheChangedListener() {
        @Override
        public void onElementAdded(int page, int id, String content) {
            Logger.d(TAG, "onCacheAdd :" + content);
            if (currentPage == page) {
                mPptH5WbMeta.addElement(id, content);
            }
        }

        @Override
        public void onElementDeleted(int page, int id) {
            Logger.d(TAG, "onCacheDel :" + page);
            if (currentPage == page) {
                mPptH5WbMeta.deleteElement(id);
            }
        }

        @Override
        public void onElementsCleared(int page) {
            Logger.d(TAG, "onCacheClear :" + page);
            if (currentPage == page) {
                mPptH5WbMeta.clearPainter();
            }
        }
    };
}
