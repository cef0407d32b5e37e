/*
 * Hosts a remote widget inside a positioned, scaled page element, with a loading indicator and an
 * error view with retry layered over the widget's web view. Construction only reads the layout
 * attributes. When timed effects are supplied, it also builds a PageEffectPlayer, which play,
 * seekTo, appendEffects and setEffects delegate to. The widget is created only by resume(), which
 * builds the child views, registers two widget modules and opens the widget by the element key.
 * pause() and the retry button tear it down through release(). Open and load callbacks drive the
 * loading view, a ten-second timeout posted on this view, and the error view.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.widget.OCSWidgetErrorView;
import com.quavivik.ocs.playv5.widget.OCSWidgetLoadingView;
import com.quavivik.widget.WidgetComponent;
import com.quavivik.widget.bi.BIParameter;
import com.quavivik.widget.bi.WidgetBI;
import com.quavivik.widget.browser.OnWidgetStatusListener;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.browser.WidgetWebView;
import com.quavivik.widget.module.MainWidgetModule;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import java.util.List;
import java.util.Map;

import app.core.ContractHolder;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.LayoutSnapshot;
import app.core.NetworkUtils3;
import app.core.OcsWidgetModule;
import app.core.PageEffectPlayer;
import app.core.PlayerBusiness;
import app.core.PlayerUtils;
import app.core.PracticeResultCallbackImpl;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;
import app.core.WidgetEnvironmentAdapter;

public class EleWidgetView extends RelativeLayout implements ContractHolder.PlaybackControl, DoneListener, ContractHolder.TriggerContract,
        WidgetWebView.OnWidgetOpenListener ,OnWidgetStatusListener{

    /**
     * Passed with the attribute id to PracticeResultCallbackImpl when the widget modules are
     * registered.
     */
    private String resourceId;
    private List<Trigger> triggers;
    private String viewId;
    /**
     * Notified from onVisibilityChanged whenever this view's visibility changes.
     */
    private TaskFinishListener triggerListener;

    private WidgetElementInfo elementInfo;
    private WidgetComponent widgetComponent;
    private LayoutAttributes layoutAttributes;
    /**
     * Stays null when no timed effects were given, and every delegating method checks for that.
     */
    private PageEffectPlayer triggerController;
    private List<TimedEffectInfo> elements;

    private TextView titleView;
    private OCSWidgetErrorView errorView;
    private OCSWidgetLoadingView loadingView;

    /**
     * Element geometry in unscaled units, as read from the layout attributes; updateLayout scales
     * it through DisplayScaler each time it runs.
     */
    private int elementLeft;
    private int elementTop;
    private int elementWidth;
    private int elementHeight;
    /**
     * Set to null by release and handleLoadError, and recreated only by setupWidget.
     */
    private WidgetView widgetView;

    public EleWidgetView(Context context , WidgetElementInfo widgetElementInfo,
                         LayoutAttributes layoutAttributes, List<TimedEffectInfo> elements,String resourceId) {
        super(context);
        this.elementInfo = widgetElementInfo;
        this.layoutAttributes = layoutAttributes;
        this.elements = elements;
        this.resourceId = resourceId;
        applyLayoutAttributes();
    }

    private void applyLayoutAttributes() {
        elementLeft = (int) this.layoutAttributes.getX();
        elementTop = (int) this.layoutAttributes.getY();
        elementWidth = (int) this.layoutAttributes.getWidth();
        elementHeight = (int) this.layoutAttributes.getHeight();

        this.setAlpha(this.layoutAttributes.getAlpha());
        this.setRotation(layoutAttributes.getRotation());

        // A null or empty effect list leaves triggerController null, so the playback methods do
        // nothing.
        if (elements != null && elements.size() > 0) {
            triggerController = new PageEffectPlayer(this, elements);
            triggerController.refresh();
        }
        // At construction the error and loading views do not exist yet, so only this view's own
        // layout params are applied here.
        updateLayout();
    }

    /**
     * Adds the children in drawing order: the full-size widget view at the bottom, then the error
     * view, then the loading view centred on top. Error and loading views left from an earlier
     * call are reused; after release they are built anew.
     */
    private void setupWidget(){

        if (errorView == null) {
            errorView = new OCSWidgetErrorView(getContext());
            errorView.setRetryOnClickListener(retryListener);
        }

        if (loadingView == null) {
            loadingView = new OCSWidgetLoadingView(getContext(),
                    DisplayScaler.getInstance().scaleIntLength(elementWidth));
        }
        // Both overlays start hidden; onWidgetOpenStarted shows the loading view once opening
        // begins.
        showLoading(false);
        showErrorView(false);

        widgetView = new WidgetView(getContext());
        widgetView.setWidgetOpenListener(this);
        widgetView.setWidgetStatusListener(this);
        widgetView.hideMinWidgetImageView();
        RelativeLayout.LayoutParams fullLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        if(widgetView.getParent() != null){
            ((ViewGroup)widgetView.getParent()).removeView(widgetView);
        }
        addView(widgetView, fullLp);

        // addView throws if the child still has a parent, so a reused error or loading view is
        // detached first.
        if(errorView.getParent() != null){
            ((ViewGroup)errorView.getParent()).removeView(errorView);
        }
        addView(errorView);


        if(loadingView.getParent() != null){
            ((ViewGroup)loadingView.getParent()).removeView(loadingView);
        }
        addView(loadingView, lp);

        //初始化子模块逇组件
        widgetComponent = new WidgetComponent(widgetView);

        widgetComponent.addWidgetModule(new MainWidgetModule(widgetView,new WidgetEnvironmentAdapter()));
        // Practice results are reported with the element's attribute id, the resource id and this
        // view.
        widgetComponent.addWidgetModule(new OcsWidgetModule(widgetView,new PracticeResultCallbackImpl(layoutAttributes.getAttId(),resourceId,this)));

        // Opening happens last, after both modules are registered on the component.
        openWidget();
    }

    private void openWidget() {
        // Does nothing before setup or after release or a load error, because widgetView is null
        // then.
        if (elementInfo != null && widgetView != null) {
            widgetView.open(this.getContext(), elementInfo.getKey());
        }
    }

    /**
     * 调试使用 Debug
     */
    private void loadDebugUrl() throws Throwable {
        if(widgetView != null) {
            widgetView.loadUrl("http://203.0.113.10:8009?widgetKey=YOUR_WIDGET_KEY");
        }
    }

    /**
     * Left and width are scaled with scaleIntLength, while top and height go through scaleLength.
     */
    private void updateLayout() {
        setLayoutParams(PlayerUtils.createLayoutParams(
                DisplayScaler.getInstance().scaleIntLength(elementLeft),
                DisplayScaler.getInstance().scaleLength(elementTop),
                DisplayScaler.getInstance().scaleIntLength(elementWidth),
                DisplayScaler.getInstance().scaleLength(elementHeight)
        ));

        // The overlays are null before the first setupWidget and after release, so only this
        // view's params change then.
        if (errorView != null){
            errorView.updateLayout();
        }

        if(loadingView != null){
            loadingView.applyViewSizes(DisplayScaler.getInstance().scaleIntLength(elementWidth));
        }
    }

    /**
     * 判断是否在widget上
     */
    public boolean isTouchOnWidget(MotionEvent ev) {
        // A fully transparent view reports no hit even when the touch lies inside the widget.
        boolean alphaBol = getAlpha() == 0f;
        return isPointInView(widgetView, ev) && !alphaBol;
    }
    /**
     * Compares raw screen coordinates with the view's screen bounds, built from
     * getLocationOnScreen and the measured size. For example, a view at (200,100) measuring
     * 300x150 contains (250,120) but not (500,120), because Rect.contains excludes the right edge.
     */
    private boolean isPointInView(View view, MotionEvent ev) {
        if (view == null) {
            return false;
        }

        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        Rect rect = new Rect();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        rect.set(left, top, left + view.getMeasuredWidth(), top
                + view.getMeasuredHeight());

        return rect.contains(rawX, rawY);
    }

    @Override
    public void onDone() {
        // Reapplies the scaled layout and resizes the overlays whenever the listener fires.
        updateLayout();
    }

    @Override
    public void seekTo(int position) {
        if (triggerController != null) {
            triggerController.showEffectsAt(position);
        }
    }

    @Override
    public void play() {
        if (triggerController != null) {
            // Any running animation is cleared before refresh restarts the effects.
            this.clearAnimation();
            triggerController.refresh();
        }
    }

    @Override
    public void stop() {
        if (triggerController != null) {
            // Only audio is stopped; visual effect state is left as it is.
            triggerController.stopAudio();
        }
    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return triggers;
    }

    @Override
    public LayoutSnapshot getLayoutSnapshot() {
        return new LayoutSnapshot(this.layoutAttributes);
    }

    @Override
    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public boolean handleClick() {
        return false;
    }

    @Override
    public void appendEffects(List<TimedEffectInfo> elements) {
        // Both effect-list methods are ignored when the view was built without timed effects.
        if (triggerController != null) {
            triggerController.playDelayedEffects(elements);
        }
    }

    @Override
    public void setEffects(List<TimedEffectInfo> elements) {
        if (triggerController != null) {
            triggerController.hideEffects(elements);
        }
    }

    @Override
    public void onWidgetOpenStarted(String widgetKey) {
        logDebug("获取entryPage widgetKey = "+widgetKey);
        // The timeout is cancelled only inside showLoading(false), so it runs until a page load
        // success or failure hides the loading view.
        showLoading(true);
        startTimeout();
    }

    @Override
    public void onWidgetOpenSuccess(WidgetManifest widgetManifest) {
        String text = widgetManifest != null ? "获取entryPage = "+widgetManifest.getEntryPage() : "获取entryPage = ";
        logDebug(text);
        // Open success alone does not hide the loading view or cancel the timeout; onLoadSuccess
        // does that later.
        if (widgetView != null) {
            widgetView.hideMinWidgetImageView();
        }
        BIParameter biParameter = new BIParameter();
        biParameter.setSceneType(2);
        OCSItemEntity mOCSItemEntity = PlayerBusiness.getInstance().getCurrentItem();
        // Business id and type are added to the event only when a current item exists.
        if (mOCSItemEntity != null) {
            biParameter.setBusinessId(mOCSItemEntity.mLessonID + "");
            biParameter.setBusinessType(mOCSItemEntity.mBusinessType);
        }

        WidgetBI.statisticsEvent("widget_get_appinfo", biParameter);
    }

    @Override
    public void onWidgetOpenFailed(int errorCode, WidgetResponse originResponse, Map<String, String> responseHeaers, boolean isNetworkFailed, long responseTime, String errorMessage) {
        logDebug("entryPage加载失败 errorCode = "+errorCode+" errorMsg = "+errorMessage);
        if (widgetView != null) {
            widgetView.hideMinWidgetImageView();
        }
        // Hiding the loading view also cancels the pending timeout before the error view is shown.
        showLoading(false);
        handleLoadError();
        //统计
        BIParameter biParameter = new BIParameter();
        biParameter.setSceneType(2);
        OCSItemEntity mOCSItemEntity = PlayerBusiness.getInstance().getCurrentItem();
        if (mOCSItemEntity != null) {
            biParameter.setBusinessId(mOCSItemEntity.mLessonID + "");
            biParameter.setBusinessType(mOCSItemEntity.mBusinessType);
        }
        //参数
        String[] keys = new String[]{"errCode","errMsg"};
        String[] errList = new String[]{String.valueOf(errorCode),errorMessage};

        WidgetBI.statisticsEvent("widget_get_appinfo",keys,errList,biParameter);


    }

    @Override
    public void onLoadStarted(WebView webView, String url, Bitmap favicon) {
        logDebug("加载html: "+url);
    }

    @Override
    public void onLoadSuccess(WebView webView, String url) {
        logDebug("加载html success");
        showLoading(false);
    }

    @Override
    public void onLoadFailed(WebView webView, int errorCode, String errorMessage, String errorUrl) {
        logDebug("加载html失败  errorCode = "+errorCode+"errorMsg = "+errorMessage +" errorUrl = "+errorUrl);
        // Same error path as a failed open: loading hidden, error shown, widget destroyed.
        showLoading(false);
        handleLoadError();
    }

    /**
     * All three child views are set to null, so the next setupWidget builds fresh ones. A timeout
     * still pending afterwards finds the views null, so it shows no error and destroys nothing.
     */
    public void release(){
        logState("release");
        removeAllViews();
        if(widgetView != null){
            widgetView.destroyWidget();
            widgetView.removeAllViews();
            widgetView = null;
        }

        if(loadingView != null){
            loadingView.removeAllViews();
            loadingView = null;
        }

        if(errorView != null){
            errorView.removeAllViews();
            errorView = null;
        }
    }

    /**
     * Each call creates a new WidgetView and adds the children again; the retry listener calls
     * release first.
     */
    public void resume(){
        logState("resume");
        setupWidget();
    }

    public void pause(){
        logState("pause");
        release();
    }

    private void logState(String action){}

    /**
     * When loadingView is null, nothing happens, including cancelling the timeout.
     */
    public void showLoading(boolean isShow){
        if(loadingView != null){
            if(isShow){
                loadingView.setVisibility(View.VISIBLE);
            }else {
                removeCallbacks(timeoutTask);
                loadingView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Showing the error view also hides the loading view, which cancels the timeout. The widget is
     * then destroyed, so recovering needs the full release and resume done by retry.
     */
    private void handleLoadError(){
        showErrorView(true);
        if(widgetView != null){
            widgetView.destroyWidget();
            widgetView.removeAllViews();
            widgetView = null;
        }

    }

    private void showErrorView(boolean isShow){
        if(errorView != null){
            if(isShow){
                // The message depends on connectivity when the error appears: the no-network text
                // when offline, otherwise the general error text, which covers both timeouts and
                // load failures.
                if(!NetworkUtils3.isNetworkConnected(getContext())){
                    logDebug("没有网络");
                    errorView.setErrorText(R.string.ocs_widget_error_no_network);
                }else {
                    logDebug("10秒超时 ");
                    errorView.setErrorText(R.string.ocs_widget_error);
                }
                showLoading(false);
                errorView.setVisibility(View.VISIBLE);
            }else {
                errorView.setVisibility(View.GONE);
            }
        }
    }

    private void startTimeout(){
        // Removing first keeps at most one timeout pending when opening starts again.
        removeCallbacks(timeoutTask);
        // 10 * 1000 ms is ten seconds, run on this view's UI thread message queue.
        postDelayed(timeoutTask, 10 * 1000);
    }

    private void logDebug(String text){
        if(!TextUtils.isEmpty(text)){
            Log.d("widgetLog", text);
        }
    }


    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            handleLoadError();
        }
    };

    /**
     * Retry rebuilds everything: release clears the children and the widget, then resume creates
     * and opens a new one.
     */
    private OnClickListener retryListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            release();
            resume();
        }
    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (triggerListener != null) {
            // The listener is told the view is shown only when it is VISIBLE and not fully
            // transparent; at alpha 0 it receives false even while VISIBLE.
            boolean show = getAlpha() != 0f && visibility==View.VISIBLE;
            triggerListener.onTaskFinished(this, show);
        }
    }

    @Override
    public void setTriggerListener(TaskFinishListener listener) {
        triggerListener = listener;
    }
}
