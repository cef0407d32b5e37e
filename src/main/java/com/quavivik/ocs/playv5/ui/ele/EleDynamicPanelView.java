/*
 * Hosts a dynamic panel: a scrollable container that shows one page chosen by the panel's current
 * state, with an optional drag cursor at its top-left and a close button at its top-right. show()
 * reads the layout attributes, builds the effect player (adding a fade close effect once), sizes
 * this view and applies the default state. setState looks up the state's page list in the owner
 * page's extended page map and replaces the panel content with the first page. Touches on the
 * cursor move the view by changing its margins, clamped to the parent, and the drag distance is
 * stored in unscaled units so the next updateLayout folds it into the stored position. Playback,
 * trigger and effect calls go to the PageEffectPlayer.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.ui.page.BasePageView;
import com.quavivik.ocs.playv5.widget.DoubleScrollView;
import com.quavivik.ocs.playv5.widget.OCSDynamicPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.ContractHolder;
import app.core.DataCallbackListener;
import app.core.DoneListener;
import app.core.MediaPlaybackManager;
import app.core.PageEffectPlayer;
import app.core.PlayerUtils;
import app.core.DisplayScaler;
import app.core.AudioVideoManager;
import app.core.LayoutSnapshot;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;
import app.core.ViewListener;

public class EleDynamicPanelView extends FrameLayout implements ContractHolder.PlaybackControl, DoneListener, ContractHolder.TriggerContract,
    View.OnClickListener
{
    private PageInfo currentPageInfo;
    private OCSDynamicPanel dynamicPanel;
    private DynamicPanelElementInfo elementInfo;
    /**
     * Position and size in unscaled layout units taken from the layout attributes; DisplayScaler
     * converts them to pixels only when layout params are built.
     */
    private int height, width, posX, posY;

    private ImageView cursorImage,closeButton;
    private List<TimedEffectInfo> effects;
    private PageEffectPlayer effectPlayer;
    private BasePageView pageView;
    private DataCallbackListener pageEventHandler;
    private LayoutAttributes layoutAttributes;
    private List<Trigger> triggers;
    private String viewId;

    /**
     * Current state name, kept even when it maps to no page; it is also part of the media track
     * cache key.
     */
    private String stateName;
    private TaskFinishListener triggerListener;
    private PageInfo ownerPageInfo;


    /**
     * Only stores the arguments and inflates the two controls; layout, effects and the default
     * state are applied later by show().
     */
    public EleDynamicPanelView(Context context, DynamicPanelElementInfo elementInfo, LayoutAttributes layoutAttributes,
        List<TimedEffectInfo> effectInfos, DataCallbackListener pageEventHandler,  PageInfo pageInfo)
    {
        super(context);

        this.elementInfo = elementInfo;
        this.pageEventHandler = pageEventHandler;
        this.layoutAttributes = layoutAttributes;
        this.effects = effectInfos;
        this.ownerPageInfo = pageInfo;

        initViews();
    }

    private void initViews()
    {
        // Inflating with this view as root attaches the controls directly to this FrameLayout; the
        // panel is later inserted at index 0, so the controls draw above it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_ele_dynamicpanel, this);
        closeButton = (ImageView) rootView.findViewById(R.id.imv_close);
        cursorImage = (ImageView) rootView.findViewById(R.id.imv_cursor);

        closeButton.setOnClickListener(this);
    }

    /**
     * Rebuilds everything derived from the attributes and is run from show(); the effect player is
     * recreated on every call and replaces the previous one.
     */
    private void applyLayoutAttributes()
    {
        posX = (int) layoutAttributes.getX();
        posY = (int) layoutAttributes.getY();
        width = (int) layoutAttributes.getWidth();
        height = (int) layoutAttributes.getHeight();
        setAlpha(layoutAttributes.getAlpha());
        setRotation(layoutAttributes.getRotation());

        if (null == effects)
        {
            effects = new ArrayList<>();
        }

        // closeEffect is created once per instance and appended to the effect list, so close() can
        // replay it through the same player, and later show() calls do not append it again.
        if(closeEffect == null)
        {
            closeEffect = new TimedEffectInfo("", "淡出1", 0, 1, -1.0, 4, EffectActionType.FADE, 0.1, 0,
                    EffectDirectionType.NONE, null, "", null, 0, false, 0);
            effects.add(closeEffect);
        }
        effectPlayer = new PageEffectPlayer(this, effects);
        effectPlayer.refresh();

        draggable = elementInfo.getDraggable();
        cursorImage.setVisibility(draggable ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(elementInfo.getCloseable() ? View.VISIBLE : View.GONE);


        // updateLayout must run before applyDefaultState, because it sets marginX/marginY, which
        // the panel layout params built during showPage depend on.
        updateLayout();

        applyDefaultState();

    }


    /**
     * Half the cursor size; this view is moved up and left by this margin and grown by it, so the
     * cursor and close button can overhang the panel's corners.
     */
    private int marginX, marginY;
    private void updateSizes()
    {
        int cursorSize, closeSize;
        if (PlayerUtils.isLandscape())
        {
            cursorSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_drag_size_fullscreen);
            closeSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_close_size_fullscreen);
        }
        else
        {
            cursorSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_drag_size);
            closeSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_close_size);
        }

        // Example: a 40 px cursor gives margins of 20 px on both axes.
        marginX = marginY = cursorSize / 2;

        layoutButtons(closeSize, cursorSize);

    }

    /**
     * The close box is closeSize plus the margin on each side and pinned right; padding on its
     * left and top pushes the icon into the box's lower-left, so it lines up with the panel's
     * top-right corner. The cursor keeps default gravity, at the top-left.
     */
    private void layoutButtons(int closeSize, int cursorSize)
    {

        FrameLayout.LayoutParams lpClose = new FrameLayout.LayoutParams(closeSize + marginY, closeSize + marginY);

        lpClose.gravity = Gravity.RIGHT;

        closeButton.setPadding(marginY, marginY, 0, 0);
        closeButton.setLayoutParams(lpClose);

        FrameLayout.LayoutParams lpCursor = new FrameLayout.LayoutParams(cursorSize, cursorSize);

        cursorImage.setLayoutParams(lpCursor);

    }


    /**
     * startLeft/startTop hold the margins at ACTION_DOWN; offsetX/offsetY hold the finished drag
     * distance in unscaled units until updateLayout applies it.
     */
    private int startLeft, startTop, offsetX, offsetY;

    /**
     * Applies any pending drag offset once and then clears it. Example: posX 100 and offsetX 30
     * become posX 130 and offset 0, so a second call does not move the view again.
     */
    private void updateLayout()
    {
        updateSizes();

        // apply the offset left over from the last drag
        posX = posX + offsetX;
        posY = posY + offsetY;
        offsetY = 0;
        offsetX = 0;

        // The view starts one margin up and left of the scaled position and is one margin wider
        // and taller, which leaves room for the control overhang.
        setLayoutParams(PlayerUtils.createLayoutParams(DisplayScaler.getInstance().scaleX(posX) - marginX,
                DisplayScaler.getInstance().scaleY(posY) - marginY, DisplayScaler.getInstance().scaleX(width) + marginX, DisplayScaler
                        .getInstance().scaleY(height) + marginY));
    }

    private void applyDefaultState()
    {
        // With no element info or an empty default name, no page is shown until setState is
        // called.
        if (elementInfo != null && !TextUtils.isEmpty(elementInfo.getDefaultStateName()))
        {
            setState(elementInfo.getDefaultStateName());
        }
    }

    private void showPage(PageInfo pageInfo)
    {
        // The old panel is always removed first, so a null pageInfo leaves this view with no
        // panel.
        removeOldPage();
        if (pageInfo == null)
        {
            return;
        }
        this.currentPageInfo = pageInfo;
        // A media track is registered under the key for this attribute id, state and page only if
        // none exists yet.
        String lastMusicKey = buildCacheKey();
        if(MediaPlaybackManager.getInstance().getTrack(lastMusicKey) == null)
        {
            MediaPlaybackManager.getInstance().putTrack(lastMusicKey,
                    new AudioVideoManager());
        }

        OCSDynamicPanelInfo panelInfo = new OCSDynamicPanelInfo();
        panelInfo.status = stateName;
        panelInfo.id = layoutAttributes.getAttId();
        panelInfo.backgroundInfo = elementInfo.getBackground();
        // The page view gets the state, attribute id and background through the panel info.
        pageView = new BasePageView(getContext(), null, 0, pageInfo, pageEventHandler, panelInfo, null);
        if (gestureListener != null)
        {
            pageView.setGestureListener(gestureListener);
        }
        addToPanel(pageView);
    }

    private ViewListener gestureListener;

    /**
     * Stored so pages created later by showPage get the listener too; a page already shown gets it
     * at once.
     */
    public void setGestureListener(ViewListener gestureListener)
    {
        this.gestureListener = gestureListener;
        if (pageView != null)
            pageView.setGestureListener(gestureListener);
    }

    private void addToPanel(View view)
    {

        // A fresh panel is made for every page; removeOldPage has already detached the previous
        // one.
        dynamicPanel = new OCSDynamicPanel(getContext());
        if (elementInfo != null && elementInfo.getBackground() != null)
        {
            if (!TextUtils.isEmpty(elementInfo.getBackground().getColor()))
            {
                dynamicPanel.setColor(elementInfo.getBackground().getColor());
            }
        }
        if(elementInfo != null){
            dynamicPanel.setBorderStyle(elementInfo);
        }
        dynamicPanel.addContentView(view, createPageLayoutParams());

        addView(dynamicPanel, 0, createPanelLayoutParams());

    }

    // the page may be larger than the panel; scroll bars are enabled only then
    private FrameLayout.LayoutParams createPageLayoutParams()
    {
        // Needs currentPageInfo to be set. Both scroll bars are disabled first and each is enabled
        // only if the page is bigger on that axis. Example: panel 300x400 with page 500x200 gives
        // page params of scaled 500x400 and only a horizontal bar.
        LayoutAttributes pageLayoutAttributes = currentPageInfo.getStyle();
        int pageWidth = width, pageHeight = height;
        // When called from addToPanel, dynamicPanel is already the new panel, so the scroll bar
        // flags apply to it.
        if(dynamicPanel != null){
            dynamicPanel.setHorizontalScrollBarEnabled(false);
            dynamicPanel.setVerticalScrollBarEnabled(false);
        }
        if(pageLayoutAttributes != null){
            if(pageLayoutAttributes.getWidth() > width){
                pageWidth = (int) pageLayoutAttributes.getWidth();
                if(dynamicPanel != null){
                    dynamicPanel.setHorizontalScrollBarEnabled(true);
                }
            }

            if(pageLayoutAttributes.getHeight() > height){
                pageHeight = (int) pageLayoutAttributes.getHeight();
                if(dynamicPanel != null){
                    dynamicPanel.setVerticalScrollBarEnabled(true);
                }
            }
        }
        FrameLayout.LayoutParams lpPage = new FrameLayout.LayoutParams(DisplayScaler.getInstance().scaleX(pageWidth),
                DisplayScaler.getInstance().scaleY(pageHeight));
        return lpPage;
    }

    /**
     * The panel has the scaled element size, inset by the margins so it sits under the cursor and
     * close overhang.
     */
    private FrameLayout.LayoutParams createPanelLayoutParams(){
        FrameLayout.LayoutParams lpDynamic = new FrameLayout.LayoutParams(DisplayScaler.getInstance().scaleX(width),
                DisplayScaler.getInstance().scaleY(height));
        lpDynamic.setMargins(marginX, marginY, 0, 0);
        return lpDynamic;
    }

    /**
     * Walks down one matching child per level (panel, then any DoubleScrollView wrappers, then the
     * page) and reapplies layout params after a size change; each level stops at its first match.
     */
    private void updateChildLayouts(ViewGroup viewGroup)
    {
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof OCSDynamicPanel)
            {
                FrameLayout.LayoutParams lp = createPanelLayoutParams();
                if (lp != null)
                {
                    childView.setLayoutParams(lp);
                }
                updateChildLayouts((ViewGroup) childView);
                break;
            }
            else if (childView instanceof DoubleScrollView)
            {
                updateChildLayouts((ViewGroup) childView);
                break;
            }
            else if (childView instanceof BasePageView)
            {
                childView.setLayoutParams(createPageLayoutParams());
                break;
            }

        }
    }

    /**
     * Only the first page mapped to the state is shown. An unknown state or empty page list keeps
     * the current page, although the name is still stored.
     */
    public void setState(String stateName)
    {
        this.stateName = stateName;
        HashMap<String, String> stateNameMap = elementInfo.getStateNameMap();
        if (stateNameMap != null)
        {
            String stateId = stateNameMap.get(stateName);
            if (stateId != null)
            {
                // Requires a non-null owner page info, which the constructor stores.
                ArrayList<PageInfo> pageInfos = ownerPageInfo.getExtendPageMapInfo().get(stateId);
                if(pageInfos != null && pageInfos.size()>0)
                    showPage(pageInfos.get(0));
            }
        }
    }

    private boolean hasMoved = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // A fully transparent view takes every touch, so the hidden page's content never receives
        // them.
        if(getAlpha() == 0.0f){
            logDebug("onInterceptTouchEvent alpha");
            return true;
        }
        boolean ret = false;
        // On press, records whether the cursor or close button was hit. The gesture is taken for a
        // drag only if dragging is allowed, and it is always taken for the close button.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            touchInside = isTouchInside(cursorImage, event);
            closeTouched = isTouchInside(closeButton, event);
            logDebug("isCloseInside = " + closeTouched + " isTouchInside = " + touchInside);
            closeButton.setSelected(closeTouched);
            ret = (draggable && touchInside) || closeTouched;
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            ret = draggable && touchInside;
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            // On release, the gesture is taken only when close was pressed, so onTouchEvent can
            // run the click.
            touchInside = false;
            closeButton.setSelected(false);
            ret = closeTouched;
        }
        logDebug("onInterceptTouchEvent ret = " + ret);
        return ret;
    }
    private boolean closeTouched;

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, using its measured
     * size; a null view never matches.
     */
    private  boolean isTouchInside(View view, MotionEvent event){
        if(view == null){
            return false;
        }
        int mX = (int) event.getRawX();
        int mY = (int) event.getRawY();
        Rect frame = new Rect();
        int [] loc = new int[2];
        view.getLocationOnScreen(loc);

        int left = loc[0];
        int top = loc[1];

        frame.set(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        return frame.contains(mX, mY);
    }

    private boolean draggable = true;
    /**
     * Margin at the start of the first drag since the last updateLayout. It is captured only while
     * the pending offset is zero, so several drags before a relayout all measure from the same
     * origin.
     */
    private int offsetX2;
    private int offsetY2;
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float alpha = getAlpha();
        logDebug("onTouchEvent");
        // Does not consume the touch unless close was pressed, or the view is draggable and
        // visible.
        if ( !closeTouched && (!draggable || (alpha == 0.0f))){
            logDebug("onTouchEvent alpha");
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // 获取手指按下的时的坐标
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                // The parent size is captured for clamping; the cast assumes the parent is a
                // ViewGroup and the layout params are margin params.
                parentWidth = ((ViewGroup) getParent()).getWidth();
                parentHeight = ((ViewGroup) getParent()).getHeight();
                marginParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                startLeft = marginParams.leftMargin;
                startTop = marginParams.topMargin;
                if(offsetX == 0){
                    offsetX2 = startLeft;
                }
                if(offsetY == 0){
                    offsetY2 = startTop;
                }
                hasMoved = false;

                break;
            case MotionEvent.ACTION_MOVE:
                if(touchInside)
                {

                    // Moves under 8 px on an axis count as none. Example: a delta of (5, 20)
                    // becomes (0, 20) and counts as moved.
                    int slop = 8;
                    int deltaX = (int) (event.getRawX() - touchStartX);
                    int deltaY = (int) (event.getRawY() - touchStartY);

                    deltaX = Math.abs(deltaX) < slop ? 0 : deltaX;
                    deltaY = Math.abs(deltaY) < slop ? 0 : deltaY;
                    hasMoved = deltaX != 0 || deltaY != 0;

                    int nowMarginLefter = startLeft + deltaX;
                    int nowMarginTop = startTop + deltaY;

                    // Keeps the view inside the parent. Example: parent width 1000 and view width
                    // 300 clamp a left margin of 750 to 700, and a negative margin becomes 0.
                    if (nowMarginLefter > parentWidth - getWidth())
                    {
                        nowMarginLefter = parentWidth - getWidth();
                    }
                    else if (nowMarginLefter < 0)
                    {
                        nowMarginLefter = 0;
                    }

                    if (nowMarginTop > parentHeight - getHeight())
                    {
                        nowMarginTop = parentHeight - getHeight();
                    }
                    else if (nowMarginTop < 0)
                    {
                        nowMarginTop = 0;
                    }


                    if (marginParams != null)
                    {
                        // The margin params are changed in place; requestLayout makes the parent
                        // apply them.
                        marginParams.leftMargin = nowMarginLefter;
                        marginParams.topMargin = nowMarginTop;
                    }
                    requestLayout();
                    postInvalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
                // Counts as a click only if no move passed the slop and the release is within 8 px
                // of the press on both axes.
                if (!hasMoved && Math.abs(event.getRawX() - touchStartX) < 8 && Math.abs(event.getRawY() - touchStartY) < 8) {
                    if(closeTouched){
                        closeButton.performClick();
                    }
                }

                if (null != marginParams)
                {
                    // Converts the pixel drag to unscaled units. Example: the margin goes from 50
                    // to 110 with a scale factor of 2, so offsetX is 30; the next updateLayout
                    // adds this to posX.
                    offsetX = marginParams.leftMargin - offsetX2;
                    offsetY = marginParams.topMargin - offsetY2;
                    offsetX = (int)(offsetX / DisplayScaler.getScaleFactor());
                    offsetY = (int)(offsetY / DisplayScaler.getScaleFactor());

                }
                closeTouched = false;
                touchInside = false;
                break;
        }
        // The cursor shows its selected state only while a drag is active.
        cursorImage.setSelected(touchInside);
        logDebug("onTouchEvent true");
        return true;
    }



    @Override
    public void seekTo(int milliseconds)
    {
        // Does nothing before show() has created the effect player.
        if (null != effectPlayer)
        {
            effectPlayer.showEffectsAt(milliseconds);
        }
    }

    @Override
    public void play()
    {
        if (null != effectPlayer)
        {
            // Clears any running view animation before the effects are refreshed.
            clearAnimation();
            effectPlayer.refresh();

        }
    }

    @Override
    public void stop()
    {
        if (null != effectPlayer){
            effectPlayer.stopAudio();
        }
    }

    @Override
    public void onDone()
    {
        // Relayouts this view (applying any drag offset) and its children, then on a later
        // message-loop pass resets and replays the current effects, so they run against the new
        // layout.
        updateLayout();
        updateChildLayouts(this);
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if(effectPlayer != null){
                    effectPlayer.resetEffects();
                    effectPlayer.playCurrentEffects();
                }
            }
        });
    }

    @Override
    public void setTriggers(List<Trigger> triggers)
    {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers()
    {
        return this.triggers;
    }

    @Override
    public LayoutSnapshot getLayoutSnapshot()
    {
        // Built from the layout attributes given at construction; dragging does not change them.
        return new LayoutSnapshot(layoutAttributes);
    }

    @Override
    public void setViewId(String viewId)
    {
        this.viewId = viewId;
    }

    @Override
    public String getViewId()
    {
        return this.viewId;
    }

    @Override
    public boolean handleClick()
    {
        // Always false, so this view never reports a click as handled.
        return false;
    }

    @Override
    public void appendEffects(List<TimedEffectInfo> effectInfos)
    {
        // When the first effect has type 0 and the view is transparent, the panel is rebuilt and
        // laid out through reset and show before the effects play.
        if (effectInfos != null && effectInfos.size() > 0 && effectInfos.get(0).getType() == 0
                && getAlpha() == 0.0f)
        {
            logDebug("effect show");
            reset();
            show();
        }
        if (effectPlayer != null)
            effectPlayer.playDelayedEffects(effectInfos);
    }

    @Override
    public void setEffects(List<TimedEffectInfo> effectInfos)
    {
        // The given list goes to the player's hideEffects.
        if (effectPlayer != null)
            effectPlayer.hideEffects(effectInfos);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imv_close) {
            logDebug("onClick");
            close();
        }
    }
    /**
     * Needs show() to have run, since the effect player and close effect are created there; it
     * plays the fade and pauses the page's elements.
     */
    private void close(){

        List<TimedEffectInfo> infos = new ArrayList<>();
        infos.add(closeEffect);
        effectPlayer.playDelayedEffects(infos);
        stopPageEffects(dynamicPanel);
    }

    TimedEffectInfo closeEffect;

    private float touchStartX, touchStartY;
    private boolean touchInside;
    private ViewGroup.MarginLayoutParams marginParams;
    private int parentWidth, parentHeight;


    /**
     * True while a cursor drag is active, or when the touch is over a visible panel that can still
     * scroll up.
     */
    public boolean shouldDispatchTouch(MotionEvent event){
        boolean canScrollUp = dynamicPanel != null ? dynamicPanel.canScrollUp() : false;
        boolean isInvisible = getAlpha() == 0.0f;
        return (isTouchInside(dynamicPanel, event) && canScrollUp && !isInvisible) || touchInside;
    }


    /**
     * Concatenates the attribute id, state name and page id after a dash, skipping null parts.
     * Example: "a1", "open" and "p2" give "-a1openp2".
     */
    private String buildCacheKey() {
        StringBuffer keyBuffer = new StringBuffer();
        keyBuffer.append("-");
        if(layoutAttributes != null){
            keyBuffer.append(layoutAttributes.getAttId());
        }
        if(stateName != null){
            keyBuffer.append(stateName);
        }

        if(currentPageInfo != null){
            keyBuffer.append(currentPageInfo.getPageId());
        }
        return keyBuffer.toString();
    }

    /**
     * Pauses the page, detaches the panel and drops the media track under the key built from the
     * current state and page.
     */
    private void removeOldPage() {
        stopPageEffects(dynamicPanel);
        if(dynamicPanel != null){
            removeView(dynamicPanel);
        }
        MediaPlaybackManager.getInstance().removeTrack(buildCacheKey());
    }

    /**
     * Recurses through DoubleScrollView wrappers to the first page view and pauses its elements;
     * each level stops at the first page found.
     */
    private void stopPageEffects(ViewGroup viewGroup) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof DoubleScrollView) {
                    stopPageEffects((ViewGroup) childView);
                } else if (childView instanceof BasePageView) {
                    ((BasePageView)childView).pauseElements();
                    break;
                }

            }
        }
    }

    public void stopPanelEffects() {
        if (dynamicPanel != null) {
           stopPageEffects(dynamicPanel);
        }
    }

    public void show() {
        applyLayoutAttributes();
        if (dynamicPanel != null) {
            dynamicPanel.flashScrollBars();
        }
    }

    /**
     * Refreshes effects, removes the page and drops any pending drag offset, so the next
     * updateLayout does not shift the view.
     */
    public void reset() {
        play();
        removeOldPage();
        offsetY = 0;
        offsetX = 0;
    }


    private void logDebug(String msg){
    }

    /**
     * 效果触发回调
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Reports to the trigger listener whether the view is now both visible and not fully
        // transparent.
        super.onVisibilityChanged(changedView, visibility);
        if(triggerListener != null){
            triggerListener.onTaskFinished(this, getAlpha() != 0.0f && visibility == View.VISIBLE);

        }
    }

    @Override
    public void setTriggerListener(TaskFinishListener triggerListener) {
        this.triggerListener = triggerListener;
    }

    /**
     * Linear search that returns the first effect with a matching id, or null; the id must not be
     * null.
     */
    public TimedEffectInfo findEffect(String effId) {
        TimedEffectInfo ret = null;
        for(int i = 0; i < effects.size(); i++){
            TimedEffectInfo effectInfo = effects.get(i);
            if(effId.equals(effectInfo.getEffId())){
                ret = effectInfo;
                break;
            }
        }
        return ret;
    }


}
