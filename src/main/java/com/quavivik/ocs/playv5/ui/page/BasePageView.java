/*
 * Builds and runs one course page from a PageInfo. The constructor adds the page's pieces in this
 * order: the background, then either the element views or a question or summary view, then a close
 * button on extend pages, then the watermark. Each element is registered in an id-keyed map. Taps,
 * long presses and element events all go through eventDispatcher, which turns them into trigger
 * condition types; each matching trigger is checked against its composite expression and its
 * actions are posted with delays and kept in pendingTasks. resume() marks the page active and
 * fires appear triggers, onPlaybackTime drives duration triggers and auto-play, resetGesture()
 * undoes hides, cancels pending actions and schedules disappear triggers, and release() tears
 * media and the whiteboard down.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.CheckBoxElementInfo;
import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.GroupElementInfo;
import com.quavivik.ocs.player.djinni.ImageElementInfo;
import com.quavivik.ocs.player.djinni.InputTextElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.RadioButtonElementInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.SummaryControlElementInfo;
import com.quavivik.ocs.player.djinni.TimeCondition;
import com.quavivik.ocs.player.djinni.TimeConditionType;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.djinni.TriggerAction;
import com.quavivik.ocs.player.djinni.TriggerActionType;
import com.quavivik.ocs.player.djinni.TriggerCondition;
import com.quavivik.ocs.player.djinni.TriggerConditionType;
import com.quavivik.ocs.player.djinni.TxtElementInfo;
import com.quavivik.ocs.player.djinni.VideoElementInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;
import com.quavivik.ocs.playv5.ui.ele.EleAudioView;
import com.quavivik.ocs.playv5.ui.ele.EleBaseRecordView;
import com.quavivik.ocs.playv5.ui.ele.EleCheckBox;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleEditText;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;
import com.quavivik.ocs.playv5.ui.ele.EleGroupView;
import com.quavivik.ocs.playv5.ui.ele.ElePicView;
import com.quavivik.ocs.playv5.ui.ele.EleQuestionChoiceView;
import com.quavivik.ocs.playv5.ui.ele.EleQuestionFillView;
import com.quavivik.ocs.playv5.ui.ele.EleQuestionNoSupportView;
import com.quavivik.ocs.playv5.ui.ele.EleRadioButton;
import com.quavivik.ocs.playv5.ui.ele.EleSummaryView;
import com.quavivik.ocs.playv5.ui.ele.EleTextAreaView;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;
import com.quavivik.ocs.playv5.ui.ele.EleVideoMarkView;
import com.quavivik.ocs.playv5.ui.ele.EleVideoView;
import com.quavivik.ocs.playv5.ui.ele.EleWidgetView;
import com.quavivik.ocs.playv5.ui.ele.SummaryPageView;
import com.quavivik.ocs.playv5.ui.ele.WhiteBoardView;
import com.quavivik.ocs.playv5.widget.OCSEvaluateResultView;
import com.quavivik.ocs.playv5.widget.OCSGestureContainer;
import com.quavivik.ocs.playv5.widget.WatermarkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import app.core.BitmapLoader;
import app.core.BitmapPoolHolder;
import app.core.ContractHolder.PlaybackControl;
import app.core.ContractHolder.TriggerContract;
import app.core.CourseUrlBuilder;
import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.DoneListener;
import app.core.FontChangeListener;
import app.core.FontManager;
import app.core.ImageLoader;
import app.core.ItemEntityHub;
import app.core.Logger;
import app.core.MediaPlaybackManager;
import app.core.OCSPlayerManager;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.RadioGroupHelper;
import app.core.RecordManagerRegistry;
import app.core.RecordViewManager;
import app.core.SelectionMenuController;
import app.core.StoryHistoryManager;
import app.core.TaskFinishListener;
import app.core.TimedEffectInfo;
import app.core.UrlUtils3;
import app.core.VariableManager;
import app.core.ViewListener;
import app.core.WhiteboardDataTask;
import app.core.AudioVideoManager;

/**
 * base page view
 *
 */
@SuppressLint("ViewConstructor")
public class BasePageView extends OCSGestureContainer {
    /**
     * Playing state of audio and video elements, keyed by action target id. scheduleTriggerActions
     * records it just before a PLAY_MEDIA command runs, and executeActions reads it back when a
     * hover ends. An id that is missing here makes executeActions skip that action.
     */
    private Map<String, Boolean> mediaPlaying = new HashMap<>();
    /**
     * One RadioGroupHelper per radio group id. The first radio button of a group creates the
     * helper during setupPageContent, and later buttons with the same group id join that existing
     * helper.
     */
    private Map<String, RadioGroupHelper> radioGroups = new HashMap<>();
    /**
     * Every runnable posted by scheduleTriggerActions, including each trigger's final hide task.
     * resetGesture removes the ones still queued and clears the list.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Set only by release(). setupWhiteboard and the whiteboard loader's onSuccess both check it,
     * so no whiteboard is built or attached once the page is released.
     */
    private boolean released;
    /**
     * Null when one of the shorter constructors is used; createWhiteBoard then passes a null
     * bitmap pool to WhiteBoardView.
     */
    private BitmapPoolHolder resourcePool;
    private PageInfo pageInfo;
    /**
     * The summary control element, if the page has one. Its presence also makes pauseChildren
     * refresh text views, and resume() hands it the page's group views.
     */
    private EleSummaryView summaryView;
    /**
     * Taken from the page background; loadBackgroundImage may replace it with the resolved URL
     * when online and the value is not a remote URL.
     */
    private String backgroundUrl;
    /**
     * Created once by setupBackground, and only when a URL or a color is present; it is added
     * first, so it stays the bottom-most child.
     */
    private ImageView backgroundView = null;
    /**
     * Async loader started in setupWhiteboard; release() cancels it if it has not finished yet.
     */
    private WhiteboardDataTask whiteboardLoader;
    /**
     * Created in the loader's onSuccess. seekWhiteboard, resetGesture and release act on it only
     * once it exists.
     */
    private WhiteBoardView whiteBoardView;
    /**
     * Handed to every element view that takes a listener, and to child extend pages. It turns
     * element events into trigger firing or into the evaluation result overlay, and passes all
     * other events on to the outer listener.
     */
    private DataCallbackListener eventDispatcher;
    private Context context;
    /**
     * Visibility each element had before a hideAfterClicked trigger hid it, keyed by element id.
     * Only the first value per id is stored, so a second hide does not replace the original value
     * with GONE. resetGesture restores these values and clears the map.
     */
    private Map<String, Integer> savedVisibilities;
    /**
     * Non-null when this view shows one state of a dynamic panel. Such views skip the background,
     * the watermark and the evaluation result, and key their media tracks and record managers by
     * panel id, status and page id.
     */
    private OCSDynamicPanelInfo dynamicPanelInfo;
    private WatermarkView watermarkView;
    /**
     * Page-level triggers from the page style. It stays null when the page or its style is null,
     * so every reader checks for null first.
     */
    private List<Trigger> pageTriggers;
    /**
     * True from resume() until resetGesture() or release(); seekWhiteboard does nothing while it
     * is false.
     */
    private boolean active;
    /**
     * Timed effects of all elements on the page, in element order. findEffectById searches it
     * linearly and returns the first entry whose id matches.
     */
    private List<TimedEffectInfo> effects;
    /**
     * Element views keyed by attribute id, or by hash code when the id is empty, in insertion
     * order. findElementAt walks it from the last entry, so elements added later count as lying on
     * top.
     */
    private LinkedHashMap<String, TriggerContract> elementsById;
    /**
     * Element whose HOVER triggers a long press fired; onUp runs dispatchHoverTriggers on it and
     * then clears it.
     */
    private TriggerContract hoverElement;
    /**
     * Child BasePageViews created by showExtendPage. Each is tagged with its page id, so a second
     * request for the same id shows the existing view again.
     */
    private List<View> extendPages = new ArrayList<>();
    private OCSEvaluateResultView evaluateResultView;
    /**
     * Layout of the first image or pic element that got a view. createWhiteBoard places and sizes
     * the whiteboard from it, and uses the full design size when it is null.
     */
    public LayoutAttributes whiteboardAttributes;
    /**
     * Set on every element. When an element reports a finished task, this looks up that element's
     * "visible" trigger in VariableManager and fires it; the changed flag is not read.
     */
    private TaskFinishListener triggerListener = new TaskFinishListener() {
        @Override
        public void onTaskFinished(TriggerContract target, boolean changed) {
            Trigger trigger = VariableManager.getInstance().findTriggerForElement(target.getViewId(), "visible");
            if (trigger != null) {
                fireTrigger(target, trigger);
            }
        }
    };

    /**
     * Normal page with no attributes, no dynamic panel and no bitmap pool.
     */
    public BasePageView(Context context, PageInfo pageInfo, DataCallbackListener listener) {
        this(context, null, 0, pageInfo, listener, null, null);
    }

    /**
     * Same as the shorter constructor, but the given pool supplies bitmaps to the whiteboard.
     */
    public BasePageView(Context context, PageInfo pageInfo, DataCallbackListener listener, BitmapPoolHolder resourcePool) {
        this(context, null, 0, pageInfo, listener, null, resourcePool);
    }

    /**
     * Same as the shortest constructor, but with layout attributes from XML.
     */
    public BasePageView(Context context, AttributeSet attrs, PageInfo pageInfo, DataCallbackListener listener) {
        this(context, attrs, 0, pageInfo, listener, null, null);
    }


    /**
     * construct
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyle     default style
     * @param pageInfo     page info
     * @param listener     data listener
     * @param panel        dynamic panel info, null for a normal page
     * @param resourcePool holder of the whiteboard bitmap pool
     */
    public BasePageView(Context context, AttributeSet attrs, int defStyle, PageInfo pageInfo,
                        DataCallbackListener listener, OCSDynamicPanelInfo panel, BitmapPoolHolder resourcePool) {
        super(context, attrs, defStyle);
        this.dynamicPanelInfo = panel;
        this.context = context;
        this.pageInfo = pageInfo;
        this.resourcePool = resourcePool;

        // A visible element with at least one trigger takes priority. Its event code picks the
        // condition type (1013 HOVER, 1014 FOCUSIN, 1015 FOCUSOUT, 1016 CHECKED, 1017 UNCHECKED,
        // any other CLICK), the matching triggers fire, and the event stops here. Every other
        // event first handles the evaluation result overlay (1018 shows it, 1019 hides it, both
        // only on non-panel pages) and then goes on to the outer listener if one was given.
        eventDispatcher = new DataCallbackListener() {
            @Override
            public void onData(int eventType, int[] recordState, Object data) {
                if (data != null && data instanceof TriggerContract) {
                    TriggerContract elementContract = (TriggerContract) data;
                    // The cast means any TriggerContract sent as data must also be a View.
                    View triggerView = (View) elementContract;
                    if (isViewVisible(triggerView) &&
                            elementContract.getTriggers() != null && elementContract.getTriggers().size() > 0) {
                        TriggerConditionType conditionType = TriggerConditionType.CLICK;
                        switch (eventType) {
                            case 1013:
                                conditionType = TriggerConditionType.HOVER;
                                break;
                            case 1014:
                                conditionType = TriggerConditionType.FOCUSIN;
                                break;
                            case 1015:
                                conditionType = TriggerConditionType.FOCUSOUT;
                                break;
                            case 1016:
                                conditionType = TriggerConditionType.CHECKED;
                                break;
                            case 1017:
                                conditionType = TriggerConditionType.UNCHECKED;
                                break;
                            default:
                                break;
                        }
                        fireTriggers(elementContract, conditionType);
                        return;
                    }
                }
                if (eventType == 1018) {
                    if (dynamicPanelInfo == null) {
                        // For 1018, recordState carries the state, x and y at indexes 0 to 2, and
                        // data must be an OCSEvaluationData.
                        showEvaluateResult((OCSEvaluationData) data, recordState[0], recordState[1], recordState[2]);
                    }
                } else if (eventType == 1019) {
                    if (dynamicPanelInfo == null && evaluateResultView != null) {
                        evaluateResultView.setVisibility(GONE);
                    }
                }
                if (null != listener) {
                    listener.onData(eventType, recordState, data);
                }
            }
        };

        // These collections must exist before setupPage runs, because setupPageContent fills them.
        elementsById = new LinkedHashMap<>();
        effects = new ArrayList<>();
        savedVisibilities = new HashMap<>();

        if (null != pageInfo && null != pageInfo.getStyle()) {
            pageTriggers = pageInfo.getStyle().getTriggers();
        }


        // Add order sets the drawing order: background at the bottom, page content above it, then
        // the close button and the watermark on top. The whiteboard arrives later from an async
        // load and is added last.
        setupBackground();
        setupPage();
        addCloseButton();
        seekWhiteboard(PlayerController.getInstance().getPosition());
        addWatermark();
    }

    /**
     * Adds the watermark unless there is no current item, the view belongs to a dynamic panel
     * or the page is an extend page.
     */
    private void addWatermark() {
        if (PlayerBusiness.getInstance().getCurrentItem() == null) {
            return;
        }

        if (dynamicPanelInfo != null) {
            return;
        }

        if (pageInfo != null && PageType.EXTEND == pageInfo.getType()) {
            return;
        }

        // Added near the end of construction so it draws above the elements; onRefresh asks it to
        // redo its layout.
        watermarkView = new WatermarkView(getContext());
        addView(watermarkView);
    }

    /**
     * The view counts as visible only if both it and its direct parent have nonzero alpha and
     * VISIBLE state; grandparents are not checked. The view must already have a parent, because
     * the parent is dereferenced.
     */
    private boolean isViewVisible(View elementView) {
        View parent = (View) elementView.getParent();
        return elementView.getAlpha() != 0 && elementView.getVisibility() == View.VISIBLE && parent.getAlpha() != 0
                && parent.getVisibility() == View.VISIBLE;
    }

    /**
     * Dynamic panel states get no background. When the page has neither a URL nor a color, no view
     * is added at all.
     */
    private void setupBackground() {
        String bgColor = "";
        if (dynamicPanelInfo != null) {
            return;
        }
        if (pageInfo != null && pageInfo.getBackground() != null) {
            backgroundUrl = pageInfo.getBackground().getUrl();
            bgColor = pageInfo.getBackground().getColor();
        }

        if (TextUtils.isEmpty(backgroundUrl) && TextUtils.isEmpty(bgColor)) {
            return;
        }

        // The null check means a repeated call reuses the existing view instead of stacking a
        // second one.
        if (backgroundView == null) {
            backgroundView = new ImageView(getContext());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundView.setLayoutParams(layoutParams);
            backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(backgroundView);
        }

        if (!TextUtils.isEmpty(bgColor)) {
            // The color must be a string that Color.parseColor accepts, such as #RRGGBB.
            backgroundView.setBackgroundColor(Color.parseColor(bgColor));
        }

        loadBackgroundImage();
    }

    /**
     * Decodes at the scaled design size. Online, a non-remote URL is resolved through
     * CourseUrlBuilder and the image is loaded by ImageLoader. Offline, the file under the current
     * item's media path is decoded and set directly. Exceptions are printed and swallowed, so a
     * bad path leaves the background unchanged.
     */
    private void loadBackgroundImage() {
        int width = DisplayScaler.getInstance().getScaledDesignWidth();
        int height = DisplayScaler.getInstance().getScaledDesignHeight();

        try {
            if (!TextUtils.isEmpty(backgroundUrl)) {
                if (PlayerBusiness.getInstance().isOnline()) {
                    if (!UrlUtils3.isRemoteUrl(backgroundUrl)) {
                        backgroundUrl = CourseUrlBuilder.resolveElementUrl(backgroundUrl);
                    }
                    ImageLoader.loadUrl(CourseUrlBuilder.resolveElementUrl(backgroundUrl), backgroundView);
                } else {
                    String lesssonRootPath = "";
                    OCSItemEntity itemEntity = PlayerBusiness.getInstance().getCurrentItem();
                    if (itemEntity != null) {
                        lesssonRootPath = itemEntity.mMediaPath;
                    }
                    if (!TextUtils.isEmpty(lesssonRootPath)) {
                        // Offline path example: a media path of root and a URL of bg.png give
                        // root/bg.png. No image is set when there is no current item or its media
                        // path is empty.
                        Bitmap bitmap = BitmapLoader.loadBitmap(lesssonRootPath + "/" + backgroundUrl, width, height);
                        backgroundView.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs from onUp after a long press fired HOVER triggers. Each HOVER trigger's actions go
     * straight to executeActions, with no composite expression check and no delay.
     */
    private void dispatchHoverTriggers(TriggerContract elementContract) {
        TriggerConditionType conditionType = TriggerConditionType.HOVER;
        List<Trigger> triggers = elementContract.getTriggers();
        for (int i = 0; i < triggers.size(); i++) {
            Trigger trigger = triggers.get(i);
            if (trigger.getTriggerConditionInfo().getConditionType() == conditionType) {
                ArrayList<TriggerAction> actions = trigger.getActionList();
                if (conditionType == TriggerConditionType.HOVER) {
                    executeActions(actions);
                }
            }
        }
    }

    /**
     * Immediate counterpart of scheduleTriggerActions, used when a hover ends. CHANGE_VISIBILITY
     * and PLAY_VISUAL_EFFECT replace the target's effects with just the matching effect through
     * setEffects. PLAY_AUDIO_EFFECT releases effect playback, and PLAY_MEDIA acts on the state
     * stored in mediaPlaying. OPEN_URL and GO_TO do nothing here.
     */
    private void executeActions(List<TriggerAction> actions) {
        for (int j = 0; j < actions.size(); j++) {
            TriggerAction action = actions.get(j);
            TriggerContract target = findElement(action.getTargetId());

            TriggerActionType type = action.getActionType();
            if (type == TriggerActionType.OPEN_URL) {
            } else if (type == TriggerActionType.CHANGE_VISIBILITY) {
                if (null != target) {
                    TimedEffectInfo effect = findEffectById(action.getEffectId());
                    if (null != target && null != effect) {
                        List<TimedEffectInfo> effects = new ArrayList<>(1);
                        effects.add(effect);
                        target.setEffects(effects);
                    }
                }
            } else if (type == TriggerActionType.GO_TO) {
            } else if (type == TriggerActionType.PLAY_AUDIO_EFFECT) {
                MediaPlaybackManager.getInstance().releaseEffects();
            } else if (type == TriggerActionType.PLAY_MEDIA) {
                // Codes match the scheduled action: 1 played, 2 paused, 3 stopped. For audio, code
                // 1 stops a target that was not playing before, and codes 2 or 3 play a target
                // that was playing before. Example: an idle audio is played by a hover action with
                // code 1; the stored value is false, so on release it is stopped.
                int mediaAction = action.getPlayType();
                if (target instanceof EleAudioView) {
                    // Audio
                    Boolean playing = mediaPlaying.get(action.getTargetId());
                    // No stored state means the scheduled PLAY_MEDIA for this id never ran, so
                    // there is nothing to act on.
                    if (playing == null) {
                        continue;
                    }
                    EleAudioView audioView = (EleAudioView) target;
                    if (mediaAction == 1) {
                        // restore state
                        if (!playing) {
                            audioView.stop();
                        }
                    } else if (mediaAction == 2 || mediaAction == 3) {
                        // restore state
                        if (playing) {
                            audioView.play();
                        }
                    }
                } else if (target instanceof EleVideoView) {
                    // Video
                    EleVideoView videoView = (EleVideoView) target;
                    // Video uses the same rule as audio, except that code 1 resets the video
                    // instead of stopping it.
                    Boolean playing = mediaPlaying.get(action.getTargetId());
                    if (playing == null) {
                        continue;
                    }
                    if (mediaAction == 1) {
                        // restore state
                        if (!playing) {
                            videoView.reset();
                        }
                    } else if (mediaAction == 2 || mediaAction == 3) {
                        // restore state
                        if (playing) {
                            videoView.play();
                        }
                    }
                }
            } else if (type == TriggerActionType.PLAY_VISUAL_EFFECT) {
                final TimedEffectInfo effect = findEffectById(action.getEffectId());
                if (null != target && null != effect) {
                    List<TimedEffectInfo> effects = new ArrayList<>(1);
                    effects.add(effect);
                    target.setEffects(effects);
                }
            }
        }
    }

    /**
     * NONE works as a wildcard that matches every trigger. The result is true as soon as any
     * trigger's type matches, even if fireTrigger then finds its expression false;
     * onSingleTapConfirmed uses this as "consumed".
     */
    private boolean fireTriggers(TriggerContract target, TriggerConditionType conditionType) {
        boolean triggered = false;
        final List<Trigger> triggers = target.getTriggers();
        for (int i = 0; i < triggers.size(); i++) {
            Trigger trigger = triggers.get(i);

            TriggerCondition condition = trigger.getTriggerConditionInfo();
            if (conditionType == TriggerConditionType.NONE || condition.getConditionType() == conditionType) {
                fireTrigger(target, trigger);
                triggered = true;
            }
        }
        return triggered;
    }
    /**
     * A trigger with no composite expression, or an empty expression list, runs unconditionally.
     * Otherwise VariableManager evaluates it over the page elements, and only a result that
     * Boolean.parseBoolean reads as true schedules the actions. The target is null for page-level
     * triggers.
     */
    private void fireTrigger(final TriggerContract target, final Trigger trigger) {
        final CompositeExpression composite = trigger.getCompositeExpressionInfo();
        if (composite == null || composite.getExpressionListInfo() == null
                || composite.getExpressionListInfo().size() <= 0) {
            scheduleTriggerActions(target, trigger);
            return;
        }
        String result = VariableManager.getInstance().evaluateExpression(elementsById, composite);
        if (Boolean.parseBoolean(result)) {
            scheduleTriggerActions(target, trigger);
        }
    }

    /**
     * For each action, either builds a runnable and posts it after the action's delay, or, for
     * visual effects, appends the effect to the target stamped with that delay. maxDelay tracks
     * the latest end time, adding the effect duration for effects. The final task, posted at
     * maxDelay, hides the source element when hideAfterClicked is set. Example: a delay-0 action
     * plus a delay-500 effect lasting 300 give maxDelay 800.
     */
    private void scheduleTriggerActions(final TriggerContract target, final Trigger trigger) {
        List<TriggerAction> actions = trigger.getActionList();
        long maxDelay = 0;
        boolean hideAfterClicked = trigger.getTriggerConditionInfo().getHideAfterClicked();
        for (int i = 0; i < actions.size(); i++) {
            TriggerAction action = actions.get(i);
            final TriggerContract actionTarget = findElement(action.getTargetId());

            TriggerActionType type = action.getActionType();
            Runnable runnable = null;
            // Counted before any skip checks, so an action that is skipped further down still
            // pushes the final hide back.
            maxDelay = Math.max(maxDelay, action.getDelayTime());

            if (type == TriggerActionType.OPEN_URL) {
                String url = action.getUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                } else if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
                WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder()
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                        .build();
                final String finalUrl = url;

                // The browser is started with this view's context when the runnable runs, not when
                // the action is scheduled.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        HJWebBrowserSDK.getInstance().start(BasePageView.this.context, finalUrl, options);
                    }
                };
            } else if (type == TriggerActionType.CHANGE_VISIBILITY) {
                if (null != actionTarget) {
                    String effectId = action.getEffectId();
                    if (TextUtils.isEmpty(effectId)) {
                        continue;
                    }

                    // Skipped silently when no element on this page has an effect with this id.
                    TimedEffectInfo effect = findEffectById(effectId);
                    if (null != actionTarget && null != effect) {
                        List<TimedEffectInfo> effects = new ArrayList<>(1);
                        effect.setTimestamp(action.getDelayTime());
                        effects.add(effect);
                        actionTarget.appendEffects(effects);
                        maxDelay = Math.max(maxDelay, (long) (action.getDelayTime() + effect.getDuration()));

                        EffectActionType effectAction = effect.getAction();
                        int effectType = effect.getType();

                        // When the effect is a fade or zoom of type 1 and the target is a dynamic
                        // panel, the panel's running effects are stopped.
                        if ((effectAction == EffectActionType.FADE || effectAction == EffectActionType.ZOOM)
                                && effectType == 1) {
                            if (actionTarget instanceof EleDynamicPanelView) {
                                EleDynamicPanelView view = (EleDynamicPanelView) actionTarget;
                                view.stopPanelEffects();
                            }
                        }
                    }
                }
            } else if (type == TriggerActionType.GO_TO) {
                // Three cases. If the story exists and differs from the current one, the page's
                // start time is looked up, the top history entry is replaced and event 1011 is
                // sent. If the story is unknown and the lesson has exactly one story, or the story
                // is the current one, the page index is found across all stories and the player
                // moves there. In any other case nothing is scheduled.
                final String storyId = action.getStoryId();
                final String pageId = action.getPageId();

                long startTime = 0;
                LessonInfo lesson = PlayerBusiness.getInstance().getLessonInfo();
                String currentStoryId = StoryHistoryManager.getInstance().getCurrentHistory().storyId;

                if (lesson != null) {
                    StoryInfo storyInfo = lesson.getStoryInfoMap().get(storyId);
                    if (storyInfo != null && storyId != null && !storyId.equals(currentStoryId)) {
                        int foundIndex = 0;
                        for (int j = 0; j < storyInfo.getPageList().size(); j++) {
                            PageInfo info = storyInfo.getPageList().get(j);
                            if (pageId.equals(info.getPageId())) {
                                startTime = (long) info.getStartTime();
                                foundIndex = j;
                                break;
                            }
                        }

                        // The start time is cast to long before being multiplied, so 12.5 becomes
                        // 12 and then 12000. A page id that is not found keeps index 0 and time 0.
                        final long finalStartTime = startTime * 1000;
                        final int startPageIndex = foundIndex;
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                StoryHistoryManager.getInstance().popStory();
                                StoryHistoryManager.getInstance().pushStory(storyId, startPageIndex, finalStartTime);
                                eventDispatcher.onData(1011, null, null);
                            }
                        };
                    } else if ((storyInfo == null && lesson.getStoryInfoMap().size() == 1)
                            || (storyId != null && storyId.equals(currentStoryId))) {
                        // The inner break only leaves the page loop. The story loop goes on, so a
                        // later story holding the same page id replaces the runnable.
                        for (Map.Entry<String, StoryInfo> entry : lesson.getStoryInfoMap().entrySet()) {
                            StoryInfo story = entry.getValue();
                            for (int j = 0; j < story.getPageList().size(); j++) {
                                PageInfo page = story.getPageList().get(j);
                                if (pageId.equals(page.getPageId())) {

                                    final int pageIndex = j;


                                    runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // With a media path, the main player seeks to the
                                            // page's start time; without one, the item hub is told
                                            // the new index instead.
                                            if (PlayerBusiness.getInstance().hasMediaPath()) {
                                                int position = PlayerBusiness.getInstance().getPageInfo(pageIndex).startTime;
                                                PlayerController.getInstance().seekTo(position);
                                            } else {
                                                ItemEntityHub.getInstance().notifyIndexChanged(pageIndex);
                                            }


                                        }
                                    };
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (type == TriggerActionType.PLAY_AUDIO_EFFECT) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        String path = CourseUrlBuilder.resolveLocalPath(action.getRes());
                        MediaPlaybackManager.getInstance().playEffect(path);
                    }
                };
            } else if (type == TriggerActionType.PLAY_MEDIA) {
                // The target's playing state is stored before the command runs, so executeActions
                // can act on it later. Code 1 plays and 2 pauses; code 3 stops audio but only
                // pauses video.
                final int mediaAction = action.getPlayType();

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (actionTarget instanceof EleAudioView) {
                            // Audio
                            mediaPlaying.put(action.getTargetId(), ((EleAudioView) actionTarget).isPlaying());
                            EleAudioView audioView = (EleAudioView) actionTarget;
                            if (mediaAction == 1) {
                                audioView.play();
                            } else if (mediaAction == 2) {
                                audioView.pause();
                            } else if (mediaAction == 3) {
                                audioView.stop();
                            }
                        } else if (actionTarget instanceof EleVideoView) {
                            mediaPlaying.put(action.getTargetId(), ((EleVideoView) actionTarget).isPlaying());
                            EleVideoView videoView = (EleVideoView) actionTarget;
                            if (mediaAction == 1) {
                                videoView.play();
                            } else if (mediaAction == 2) {
                                videoView.pause();
                            } else if (mediaAction == 3) {
                                videoView.pause();
                            }
                        }
                    }
                };
            } else if (type == TriggerActionType.PLAY_VISUAL_EFFECT) {
                // When no element has the target id but the id names the panel hosting this page,
                // the effect goes to the owning EleDynamicPanelView found by walking up the
                // parents. If the effect is not found on this page, the panel's own effects are
                // searched.
                String effectId = action.getEffectId();
                TimedEffectInfo effect = findEffectById(effectId);

                TriggerContract element = actionTarget;
                if (null == element && null != dynamicPanelInfo && action.getTargetId().equals(dynamicPanelInfo.id)) {
                    // 在动态面板中触发原页面的效果
                    element = findOwningElement(this);
                    if (null == effect) {
                        EleDynamicPanelView panelView = (EleDynamicPanelView) element;
                        effect = panelView.findEffect(effectId);
                    }
                }

                if (null != element && null != effect) {
                    List<TimedEffectInfo> effects = new ArrayList<>(1);
                    effect.setTimestamp(action.getDelayTime());
                    effects.add(effect);
                    element.appendEffects(effects);
                    maxDelay = Math.max(maxDelay, (long) (action.getDelayTime() + effect.getDuration()));
                }
            } else if (type == TriggerActionType.CHANGE_STATE) {
                // The target is resolved when the runnable runs, using the same panel-host
                // fallback as visual effects. Switching a dynamic panel's state then fires that
                // panel's "state" trigger, if it has one.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        TriggerContract realTarget = actionTarget;
                        if (null == realTarget && null != dynamicPanelInfo && action.getTargetId().equals(dynamicPanelInfo.id)) {
                            realTarget = findOwningElement(BasePageView.this);
                        }

                        if (!TextUtils.isEmpty(action.getStateName()) && realTarget instanceof EleDynamicPanelView) {
                            EleDynamicPanelView dynamicPanel = (EleDynamicPanelView) realTarget;
                            dynamicPanel.setState(action.getStateName());
                            Trigger trigger = VariableManager.getInstance().findTriggerForElement(realTarget.getViewId(), "state");
                            if (trigger != null) {
                                fireTrigger(realTarget, trigger);
                            }
                        }
                    }
                };
            } else if (type == TriggerActionType.PLAY_MAIN_MEDIA) {
                // Detaches any element media from MediaPlaybackManager, starts the main player and
                // sets its playState to 1; PAUSE_MAIN_MEDIA below pauses it and sets 2.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        MediaPlaybackManager.getInstance().attachView((AudioVideoView) null);
                        PlayerController.getInstance().play();
                        PlayerController.getInstance().playState = 1;
                    }
                };
            } else if (type == TriggerActionType.PAUSE_MAIN_MEDIA) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        PlayerController.getInstance().pause();
                        PlayerController.getInstance().playState = 2;
                    }
                };
            } else if (type == TriggerActionType.SET_ELEMENT_PROPERTY) {
                // 元素属性赋值
                final String targetId = action.getTargetId();
                final String propertyName = action.getTargetProperty();

                final String sourceId = action.getSourceId();

                // The value is worked out when the runnable runs. It starts as the evaluated
                // constant and is replaced by a property of the source element, or by the variable
                // named by sourceId, whenever sourceId is set.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        String value = VariableManager.getInstance().evaluateValue(action.getValue());
                        final TriggerContract targetElement = findElement(targetId);

                        if (!TextUtils.isEmpty(sourceId)) {
                            if (!TextUtils.isEmpty(action.getSourceProperty())) {
                                View sourceElement = (View) findElement(sourceId);
                                value = VariableManager.getInstance().getElementProperty(sourceElement, action.getSourceProperty());

                            } else {
                                value = VariableManager.getInstance().getVariableValue(sourceId);
                            }
                        }
                        VariableManager.getInstance().setElementProperty((View) targetElement, propertyName, value);

                    }
                };
            } else if (type == TriggerActionType.SET_VARIABLE) {
                // Unlike SET_ELEMENT_PROPERTY, the value is worked out now, at scheduling time.
                // isConstant becomes false only when the value comes from an element property. The
                // runnable hands the value to checkTrigger, and any trigger it returns is
                // scheduled with a null source, so that trigger's hideAfterClicked hides nothing.
                final String sourceId = action.getSourceId();

                String sourceProperty = action.getSourceProperty();
                String value = VariableManager.getInstance().evaluateValue(action.getValue());
                boolean isConstant = true;
                if (!TextUtils.isEmpty(sourceId)) {
                    if (!TextUtils.isEmpty(sourceProperty)) {
                        isConstant = false;
                        View sourceElement = (View) findElement(sourceId);
                        value = VariableManager.getInstance().getElementProperty(sourceElement, action.getSourceProperty());
                    } else {
                        value = VariableManager.getInstance().getVariableValue(sourceId);
                    }
                }
                // set and trigger changed variables
                final String targetId = action.getTargetId();
                final String value1 = value;
                final boolean isConstant1 = isConstant;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        Trigger trigger = VariableManager.getInstance().checkTrigger(targetId, value1, isConstant1);
                        if (trigger != null) {
                            scheduleTriggerActions(null, trigger);
                        }
                    }
                };
            }

            // Remembered so that resetGesture can remove it if the page leaves before it runs.
            if (null != runnable) {
                postDelayed(runnable, action.getDelayTime());
                pendingTasks.add(runnable);
            }
        }

        // Posted at maxDelay, so it runs after this trigger's posted actions. It hides the source
        // element only when there is one and hideAfterClicked is set, keeping the first saved
        // visibility for resetGesture.
        Runnable finalTask = new Runnable() {
            @Override
            public void run() {
                if (null != target && hideAfterClicked) {
                    String elementId = target.getViewId();
                    if (savedVisibilities.get(elementId) == null) {
                        savedVisibilities.put(elementId, ((View) target).getVisibility());
                    }
                    ((View) target).setVisibility(GONE);
                }
            }
        };
        pendingTasks.add(finalTask);
        postDelayed(finalTask, maxDelay);
    }

    /**
     * Linear search; returns the first effect whose id equals effId, or null. effId is the
     * receiver of equals, so it must not be null.
     */
    private TimedEffectInfo findEffectById(String effId) {
        TimedEffectInfo effect;
        for (int j = 0; j < effects.size(); j++) {
            effect = effects.get(j);
            if (effId.equals(effect.getEffId())) {
                return effect;
            }
        }
        return null;
    }

    /**
     * An empty or null id gives null; otherwise the key scan gives the same result as a direct map
     * lookup.
     */
    private TriggerContract findElement(String elementId) {
        TriggerContract target = null;
        if (TextUtils.isEmpty(elementId)) {
            return null;
        }
        Set<String> keys = elementsById.keySet();
        for (String key : keys) {
            if (key.equals(elementId)) {
                target = elementsById.get(key);
                break;
            }
        }
        return target;
    }

    /**
     * Goes through the layout attributes in order. For each one it wraps the effects as
     * TimedEffectInfo, adds them to the page-wide effects list, builds the view for the element
     * kind from that kind's list at the index-path item, and registers it. Only the fallback
     * branch checks the index against the list size.
     */
    private void setupPageContent() {
        List<LayoutAttributes> attrs = pageInfo.getElementAttributesListInfo();
        for (int i = 0; i < attrs.size(); i++) {
            LayoutAttributes atr = attrs.get(i);
            List<EffectInfo> originEffectInfos = atr.getEffects();
            List<TimedEffectInfo> timedEffectInfos = new ArrayList<>();
            for (int j = 0; j < originEffectInfos.size(); j++) {
                timedEffectInfos.add(new TimedEffectInfo(originEffectInfos.get(j)));
            }
            effects.addAll(timedEffectInfos);
            TriggerContract element = null;
            String eleKind = atr.getRepresentedElementKind();
            if ("image".equals(eleKind) || "pic".equals(eleKind)) {
                List<ImageElementInfo> imageList = pageInfo.getImageElementListInfo();
                if (null != imageList && imageList.size() > 0) {
                    // The first image or pic element also supplies the whiteboard's bounds.
                    ImageElementInfo eleInfo = imageList.get(atr.getIndexpath().getItem());
                    element = new ElePicView(context, eleInfo, atr, timedEffectInfos, eventDispatcher);
                    if(whiteboardAttributes == null){
                        whiteboardAttributes = atr;
                    }
                }
            } else if ("swf".equals(eleKind) || "timer".equals(eleKind)) {
                // these kinds have no view
            } else if ("wordart".equals(eleKind)) {
                List<ImageElementInfo> imageList = pageInfo.getImageElementListInfo();
                if (null != imageList && imageList.size() > 0) {
                    ImageElementInfo eleInfo = imageList.get(atr.getIndexpath().getItem());
                    element = new ElePicView(context, eleInfo, atr, timedEffectInfos, eventDispatcher);
                }
            } else if ("txt".equals(eleKind) || "text".equals(eleKind)) {
                List<TxtElementInfo> txtList = pageInfo.getTxtElementListInfo();
                if (null != txtList && txtList.size() > 0) {
                    TxtElementInfo eleInfo = txtList.get(atr.getIndexpath().getItem());

                    // The themed wrapper gives the text view its scrollbar style. Text views that
                    // listen for font changes are registered with FontManager.
                    ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, R.style.ocs_text_scrollbar);
                    int pageNumber = pageInfo.getPageNumber();
                    element = new EleTextView(contextWrapper, eleInfo, atr, timedEffectInfos, eventDispatcher, pageNumber);
                    if (element instanceof FontChangeListener) {
                        FontManager.getInstance().addListener((FontChangeListener) element);
                    }
                }
            } else if ("textarea".equals(eleKind)) {
                List<TxtElementInfo> txtList = pageInfo.getTxtElementListInfo();
                if (null != txtList && txtList.size() > 0) {
                    TxtElementInfo eleInfo = txtList.get(atr.getIndexpath().getItem());
                    int pageNumber = pageInfo.getPageNumber();
                    element = new EleTextAreaView(context, eleInfo, atr, timedEffectInfos, eventDispatcher, pageNumber);
                }
            } else if ("video".equals(eleKind)) {
                List<VideoElementInfo> vidList = pageInfo.getVideoElementListInfo();
                if (null != vidList && vidList.size() > 0) {
                    VideoElementInfo eleInfo = vidList.get(atr.getIndexpath().getItem());
                    final EleVideoView videoView = new EleVideoView(getContext(), eleInfo, atr, timedEffectInfos, eventDispatcher);
                    if (eleInfo.getIsAutoPlay()) {
                        // Auto-play time is on the lesson timeline in milliseconds: page start
                        // plus the element's offset. Example: a page start of 30 and an offset of
                        // 2.5 give 32500.
                        double autoPlayTime = pageInfo.getStartTime() * 1000.0 + eleInfo.getAutoPlayTime() * 1000.0;
                        videoView.setAutoPlayTime(autoPlayTime);
                    }

                    element = videoView;
                    AudioVideoManager videoViewManager = null;
                    // For a dynamic panel state, the track key is "-" plus panel id, status and
                    // page id; otherwise it is the page number minus one, so page 1 uses track 0.
                    // The view is added to that track when the track exists.
                    if (null != dynamicPanelInfo && !TextUtils.isEmpty(dynamicPanelInfo.status)) {
                        StringBuffer keyFilter = new StringBuffer();
                        keyFilter.append("-");
                        keyFilter.append(dynamicPanelInfo.id);
                        keyFilter.append(dynamicPanelInfo.status);
                        keyFilter.append(pageInfo.getPageId());
                        videoViewManager = MediaPlaybackManager.getInstance().getTrack(keyFilter.toString());
                    } else {
                        int position = pageInfo.getPageNumber() - 1;
                        videoViewManager = MediaPlaybackManager.getInstance().getTrack(position);
                    }
                    if (null != videoViewManager) {
                        videoViewManager.addView(videoView);
                    }
                }
            } else if ("videomark".equals(eleKind)) {
                List<VideoElementInfo> vidList = pageInfo.getVideoElementListInfo();
                if (null != vidList && vidList.size() > 0) {
                    VideoElementInfo eleInfo = vidList.get(atr.getIndexpath().getItem());
                    // Built with the player manager's context instead of this view's, and given no
                    // eventDispatcher.
                    element = new EleVideoMarkView(OCSPlayerManager.getInstance().getContext(), eleInfo, atr, timedEffectInfos);
                }
            } else if ("audio".equals(eleKind)) {
                List<AudioElementInfo> audioList = pageInfo.getAudioElementListInfo();
                if (null != audioList && audioList.size() > 0) {
                    AudioElementInfo eleInfo = audioList.get(atr.getIndexpath().getItem());
                    final EleAudioView audioView = new EleAudioView(context, eleInfo, atr, timedEffectInfos);
                    // Starting an element's audio pauses the main player if it is playing; pausing
                    // or ending the audio does nothing here.
                    audioView.setOnAudioViewListener(new AudioVideoView.PlaybackListener() {
                        @Override
                        public void onPlayed() {
                            if (PlayerController.getInstance().isPlaying()) {
                                PlayerController.getInstance().pause();
                            }
                        }

                        @Override
                        public void onPaused() {
                        }

                        @Override
                        public void onEnded() {
                        }
                    });
                    element = audioView;
                    AudioVideoManager videoViewManager = null;
                    // Same track key rule as for video: the panel key for dynamic panel states,
                    // otherwise the page number minus one.
                    if (null != dynamicPanelInfo && !TextUtils.isEmpty(dynamicPanelInfo.status)) {
                        StringBuffer keyFilter = new StringBuffer();
                        keyFilter.append("-");
                        keyFilter.append(dynamicPanelInfo.id);
                        keyFilter.append(dynamicPanelInfo.status);
                        keyFilter.append(pageInfo.getPageId());
                        videoViewManager = MediaPlaybackManager.getInstance().getTrack(keyFilter.toString());
                    } else {
                        int position = pageInfo.getPageNumber() - 1;
                        videoViewManager = MediaPlaybackManager.getInstance().getTrack(position);
                    }
                    if (null != videoViewManager) {
                        videoViewManager.addView(audioView);
                        Logger.d("cache audiovideo view, page:" + pageInfo.getPageNumber() + "," + audioView.toString());
                    }
                }
            } else if ("group".equals(eleKind)) {
                List<GroupElementInfo> groupList = pageInfo.getGroupElementListInfo();
                if (null != groupList && groupList.size() > 0) {
                    GroupElementInfo eleInfo = groupList.get(atr.getIndexpath().getItem());
                    element = new EleGroupView(context, eleInfo, atr, timedEffectInfos);
                    // Hidden groups start INVISIBLE rather than GONE, so they keep their layout
                    // space; isViewVisible still treats them as hidden.
                    if (eleInfo.getIsDefaultHidden()) {
                        ((View) element).setVisibility(INVISIBLE);
                    }
                }
            } else if ("dynamicPanel".equals(eleKind)) {
                ArrayList<DynamicPanelElementInfo> dynamicPanelList = pageInfo.getDynamicPanelElementListInfo();
                if (dynamicPanelList != null && dynamicPanelList.size() > 0) {
                    DynamicPanelElementInfo dynamicPanelElementInfo = dynamicPanelList.get(atr.getIndexpath().getItem());
                    ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, R.style.ocs_scrollview_scrollbar);
                    // The panel gets the whole PageInfo and the shared dispatcher, so events from
                    // its inner pages reach this page's triggers.
                    element = new EleDynamicPanelView(contextWrapper, dynamicPanelElementInfo, atr, timedEffectInfos, eventDispatcher, pageInfo);
                }
            } else if ("widget".equals(eleKind)) {
                ArrayList<WidgetElementInfo> widgetList = pageInfo.getWidgetElementListInfo();
                if (widgetList != null && widgetList.size() > 0) {
                    WidgetElementInfo widgetElementInfo = widgetList.get(atr.getIndexpath().getItem());
                    element = new EleWidgetView(context, widgetElementInfo, atr, timedEffectInfos, pageInfo.getPageId());
                }
            } else if ("summaryControl".equals(eleKind)) {
                // The summary control comes from a single info object, not from an indexed list.
                SummaryControlElementInfo summaryInfo = pageInfo.getSummaryControlInfo();
                if (null != summaryInfo) {
                    summaryView = new EleSummaryView(context, summaryInfo, atr, timedEffectInfos);
                    element = summaryView;
                }
            } else if ("inputText".equals(eleKind)) {
                List<InputTextElementInfo> list = pageInfo.getInputTextElementListInfo();
                if (null != list && list.size() > 0) {
                    InputTextElementInfo eleInfo = list.get(atr.getIndexpath().getItem());
                    final EleEditText editText = new EleEditText(context, eleInfo, atr, timedEffectInfos, eventDispatcher);
                    element = editText;

                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Trigger trigger = VariableManager.getInstance().findTriggerForElement(atr.getAttId(), "text");
                            if (trigger != null) {
                                fireTrigger(editText, trigger);
                            }
                        }
                    });
                }
            } else if ("radioButton".equals(eleKind)) {
                List<RadioButtonElementInfo> list = pageInfo.getRadioButtonElementListInfo();
                if (null != list && list.size() > 0) {
                    RadioButtonElementInfo eleInfo = list.get(atr.getIndexpath().getItem());
                    EleRadioButton radioButton = new EleRadioButton(context, eleInfo, atr, timedEffectInfos);
                    radioButton.setChecked(eleInfo.getChecked());
                    try {
                        // The attribute id becomes the Android view id, so the group's checked id
                        // can be turned back into the element key with String.valueOf. A
                        // non-numeric id is printed and the view id is left unchanged, and the
                        // listener's lookup then finds no button.
                        radioButton.setId(Integer.parseInt(atr.getAttId()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    element = radioButton;

                    String groupId = eleInfo.getRadioGroupId();
                    if (!TextUtils.isEmpty(groupId) && !radioGroups.containsKey(groupId)) {
                        RadioGroupHelper group = new RadioGroupHelper(groupId);
                        group.setListener(new RadioGroupHelper.OnGroupCheckListener() {
                            // Per-group state: the button checked before the current change.
                            private EleRadioButton lastChecked;
                            @Override
                            public void onCheckedChanged2(RadioGroupHelper group, int checkedId) {
                                Logger.d("onCheckedChanged radioGroupId = " + group.getGroupId() + " checkedId = " + checkedId);
                                EleRadioButton button = (EleRadioButton) findElement(String.valueOf(checkedId));
                                if (button != null) {
                                    List<Trigger> triggers = button.getTriggers();
                                    for (Trigger trigger: triggers) {
                                        TriggerCondition triggerCondition = trigger.getTriggerConditionInfo();
                                        if (triggerCondition.getConditionType() == TriggerConditionType.CHECKED) {
                                            eventDispatcher.onData(1016, null, button);
                                        }
                                    }
                                }
                                if (lastChecked != null) {
                                    List<Trigger> triggers = lastChecked.getTriggers();
                                    for (Trigger trigger: triggers) {
                                        TriggerCondition triggerCondition = trigger.getTriggerConditionInfo();
                                        if (lastChecked != null && triggerCondition.getConditionType() == TriggerConditionType.UNCHECKED) {
                                            eventDispatcher.onData(1017, null, lastChecked);
                                        }
                                    }
                                }
                                lastChecked = button;
                            }
                        });
                        radioGroups.put(groupId, group);
                    }

                    // Every button with a group id joins its group, including the button that just
                    // created it.
                    RadioGroupHelper group = radioGroups.get(radioButton.getRadioGroupId());
                    if (null != group) {
                        group.addButton(radioButton);
                    }
                }
            } else if ("checkBox".equals(eleKind)) {
                List<CheckBoxElementInfo> list = pageInfo.getCheckBoxElementListInfo();
                if (null != list && list.size() > 0) {
                    CheckBoxElementInfo eleInfo = list.get(atr.getIndexpath().getItem());
                    element = new EleCheckBox(context, eleInfo, atr, timedEffectInfos, eventDispatcher);
                }
            }else if ("oralControl".equals(eleKind)) {
                List<OralControlElementInfo> list = pageInfo.getOralControlElementListInfo();
                if (null != list && list.size() > 0) {
                    OralControlElementInfo eleInfo = list.get(atr.getIndexpath().getItem());
                    element = new EleEvaluate(context, eleInfo, atr, timedEffectInfos, eventDispatcher);
                }
                // Record managers use the same key rule as media tracks. A missing manager is
                // created and registered in RecordManagerRegistry, and then the element is added
                // to it.
                RecordViewManager recordViewManager = null;
                String recordManagerKey;
                if (null != dynamicPanelInfo && !TextUtils.isEmpty(dynamicPanelInfo.status)) {
                    StringBuffer keyFilter = new StringBuffer();
                    keyFilter.append("-");
                    keyFilter.append(dynamicPanelInfo.id);
                    keyFilter.append(dynamicPanelInfo.status);
                    keyFilter.append(pageInfo.getPageId());
                    recordManagerKey = keyFilter.toString();
                    recordViewManager = RecordManagerRegistry.getInstance().getRecordManager(recordManagerKey);
                } else {
                    int position = pageInfo.getPageNumber() - 1;
                    recordManagerKey = position + "";
                    recordViewManager = RecordManagerRegistry.getInstance().getRecordManager(recordManagerKey);
                }

                if (null == recordViewManager) {
                    recordViewManager = new RecordViewManager();
                    RecordManagerRegistry.getInstance().putRecordManager(recordManagerKey, recordViewManager);
                }
                recordViewManager.addRecord((EleBaseRecordView) element);
            } else {
                // Unknown kinds are treated as images; this is the only branch that checks the
                // index against the list size.
                List<ImageElementInfo> imageList = pageInfo.getImageElementListInfo();
                if (null != imageList && imageList.size() > 0) {
                    int index = atr.getIndexpath().getItem();
                    if (imageList.size() > index) {
                        ImageElementInfo eleInfo = imageList.get(index);
                        element = new ElePicView(context, eleInfo, atr, timedEffectInfos, eventDispatcher);
                    }
                }
            }

            // Elements without an attribute id are keyed by hash code. An element with a group id
            // is added to the group view registered under that id, so the group must come before
            // its members in the attribute list; otherwise the member is registered but never
            // attached.
            if (null != element) {
                String elementId = atr.getAttId();
                if (TextUtils.isEmpty(elementId)) {
                    elementId = String.valueOf(element.hashCode());
                }
                elementsById.put(elementId, element);
                element.setViewId(elementId);

                if(TextUtils.isEmpty(atr.getGroupId())){
                    addView((View) element);
                }else{
                    ViewGroup vg = (ViewGroup) elementsById.get(atr.getGroupId());
                    if(vg != null){
                        vg.addView((View)element);
                    }
                }
                // Triggers and the trigger listener are set on every registered element, whether
                // it is attached directly or inside a group.
                element.setTriggers(atr.getTriggers());
                element.setTriggerListener(triggerListener);
            }
        }
    }

    /**
     * Extend pages only. Adds a close button pinned top-right, sized by the watermark width
     * dimension, with a top margin and a 20 px right margin. Clicking it hides this page and
     * detaches element media. The page background is set to white.
     */
    private void addCloseButton() {
        if (null == pageInfo) {
            return;
        }

        boolean isExtendPage = PageType.EXTEND == pageInfo.getType();

        if (isExtendPage) {
            ImageView imageView = new ImageView(context);
            int width = this.getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width);
            int berBorard = this.getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, width);
            lp.setMargins(0, berBorard, 20, 0);

            RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(lp);
            rlLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(rlLayout);
            imageView.setImageResource(R.drawable.ocs_btn_close_expand_selector);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                    MediaPlaybackManager.getInstance().attachView((AudioVideoView) null);
                }
            });

            addView(imageView);

            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Mode 1 or 3 shows a choice view and mode 2 a fill view; mode 9 and every other mode show the
     * unsupported view.
     */
    private void addQuestionView() {
        QuestionElementInfo question = pageInfo.getQuestionEleInfo();
        int type = question.getMode();
        switch (type) {
            case 1:
            case 3:
                addView(new EleQuestionChoiceView(context, pageInfo, eventDispatcher));
                break;
            case 2:
                addView(new EleQuestionFillView(context, pageInfo, eventDispatcher));
                break;
            case 9:
            default:
                addView(new EleQuestionNoSupportView(context, question, eventDispatcher));
                break;
        }
    }

    /**
     * Loads the whiteboard data asynchronously. On success the result is cast to a list of
     * WbElementInfo, and a non-empty list becomes a WhiteBoardView added as the last child. It
     * runs after setupPageContent, so whiteboardAttributes is already set by then.
     */
    private void setupWhiteboard() {
        if (!released && !TextUtils.isEmpty(pageInfo.getWhiteboardUrl())) {
            whiteboardLoader = new WhiteboardDataTask(pageInfo.getWhiteboardUrl()) {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    if (released || result == null) {
                        return;
                    }

                    ArrayList<WbElementInfo> wbList = (ArrayList<WbElementInfo>) result;
                    if (null != wbList && wbList.size() > 0) {
                        BasePageView.this.addView(createWhiteBoard(wbList));
                    }
                }
            };
            whiteboardLoader.execute();
        }
    }

    /**
     * Without image attributes, the whiteboard covers the full design size from the origin.
     * Otherwise it uses the first image's position, size and auto-adjust flag, truncated to int.
     */
    private WhiteBoardView createWhiteBoard(ArrayList<WbElementInfo> wbList) {
        int startX = 0;
        int startY = 0;
        int width = 0;
        int height = 0;
        boolean needResize = false;

        if (whiteboardAttributes == null) {
            width = DisplayScaler.getInstance().getDesignWidth();
            height = DisplayScaler.getInstance().getDesignHeight();
        } else {
            startX = (int) whiteboardAttributes.getX();
            startY = (int) whiteboardAttributes.getY();
            width = (int) whiteboardAttributes.getWidth();
            height = (int) whiteboardAttributes.getHeight();
            needResize = whiteboardAttributes.getIsAutoAdjust();
        }
        RecycleBitmapPool bitmapPool = null;
        if (null != resourcePool) {
            bitmapPool = resourcePool.bitmapPool;
        }
        whiteBoardView = new WhiteBoardView(context, wbList, startX, startY, width, height, needResize, false, bitmapPool);

        return whiteBoardView;
    }

    /**
     * Takes effect only while the page is active and after the whiteboard has loaded.
     */
    public void seekWhiteboard(int times) {
        if (active && null != whiteBoardView) {
            whiteBoardView.updateByTime(times);
        }
    }

    /**
     * Normal and extend pages build their elements and whiteboard; question and summary pages
     * add their own view.
     */
    private void setupPage() {
        if (null == pageInfo) {
            return;
        }
        // Page types other than normal, extend, question and summary add no content.
        if (pageInfo.getType() != PageType.NORMAL && pageInfo.getType() != PageType.EXTEND) {
            if (pageInfo.getType() == PageType.QUESTION) {
                addQuestionView();
            } else if (pageInfo.getType() == PageType.SUMMARY) {
                addView(new SummaryPageView(context, eventDispatcher));
            }
        } else {
            setupPageContent();
            setupWhiteboard();
        }
    }

    @Override
    public void setGestureListener(ViewListener listener) {
        // The listener is also passed to every dynamic panel element, so gestures on panel pages
        // reach the same listener.
        super.setGestureListener(listener);
        Set<String> keys = elementsById.keySet();
        for (String key : keys) {
            TriggerContract elementContract = elementsById.get(key);
            if (elementContract instanceof EleDynamicPanelView) {
                ((EleDynamicPanelView) elementContract).setGestureListener(listener);
            }
        }
    }

    /**
     * Playback time is in milliseconds; the page bounds are scaled by 1000 and both ends are
     * inclusive. Example: a page from 10 to 20 accepts times from 10000 to 20000.
     */
    public void onPlaybackTime(int times) {
        if (null == pageInfo) {
            return;
        }
        double startTime = pageInfo.getStartTime() * 1000;
        double endTime = pageInfo.getEndTime() * 1000;
        if (times >= startTime && times <= endTime) {
            fireDurationTriggers(times);
            updateTimedMedia(times);
        }
    }

    /**
     * A DURATION trigger fires when times falls at least 0 and less than 50 ms past page start
     * plus the trigger time. Example: page start 10 and trigger time 3 fire for times from 13000
     * to 13049. The window depends on playback updates arriving within that span.
     */
    private void fireDurationTriggers(int times) {
        if (null != pageTriggers && pageTriggers.size() != 0) {
            for (int i = 0; i < pageTriggers.size(); i++) {
                Trigger trigger = pageTriggers.get(i);
                TimeCondition tc = trigger.getTimeConditionInfo();
                if (tc != null && tc.getType() == TimeConditionType.DURATION) {
                    double curTime = (times - ((pageInfo.getStartTime() + tc.getTime()) * 1000));
                    if (curTime >= 0 && curTime < 50.0) {
                        fireTrigger(null, trigger);
                    }
                }
            }
        }
    }

    /**
     * Negative times are ignored. Every PlaybackControl element seeks to times. An AudioVideoView
     * whose auto-play time is non-negative plays when times is up to 49 ms before that time and
     * the view is visible. Example: auto-play at 32500 plays for times from 32451 to 32500.
     */
    private void updateTimedMedia(int times) {
        if (times < 0) {
            return;
        }
        for (TriggerContract element : elementsById.values()) {
            View childView = (View) element;
            if (childView instanceof PlaybackControl) {
                PlaybackControl child = (PlaybackControl) childView;
                child.seekTo(times);
            }
            if (childView instanceof AudioVideoView) {
                AudioVideoView child = (AudioVideoView) childView;
                double curTime = child.getAutoPlayTime();
                if (curTime >= 0) {
                    double delta = curTime - times;
                    if (delta >= 0 && delta < 50.0 && isViewVisible((View) child)) {
                        child.playMedia();
                    }
                }
            }
        }
    }

    /**
     * Only direct children are checked; PlaybackControl views nested in groups are not stopped.
     */
    public void pauseElements() {
        View childView;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            childView = getChildAt(i);
            if (childView instanceof PlaybackControl) {
                PlaybackControl child = (PlaybackControl) childView;
                child.stop();
            }
        }
    }

    /**
     * Marks the page inactive and released, then releases the top-level element views by type,
     * checking the types in order with the first match winning; other ViewGroups are handled
     * through releaseChildren. An unfinished whiteboard load is cancelled and an existing
     * whiteboard is destroyed.
     */
    public void release() {
        active = false;
        released = true;
        if (null != this) {
            View childView;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                childView = this.getChildAt(i);
                if (childView instanceof EleAudioView) {
                    ((EleAudioView) childView).release();
                } else if (childView instanceof EleVideoView) {
                    ((EleVideoView) childView).stop();
                } else if (childView instanceof EleVideoMarkView) {
                    ((EleVideoMarkView) childView).release();
                } else if (childView instanceof ElePicView) {
                    ((ElePicView) childView).release();
                } else if (childView instanceof EleTextView) {
                    ((EleTextView) childView).release();
                } else if (childView instanceof EleWidgetView) {
                    ((EleWidgetView) childView).release();
                } else if (childView instanceof ViewGroup) {
                    releaseChildren((ViewGroup) childView);
                }
            }
        }

        if ((null != whiteboardLoader) && !whiteboardLoader.isFinished()) {
            whiteboardLoader.cancel(true);
        }

        if (null != whiteBoardView) {
            whiteBoardView.destroy();
        }
    }

    /**
     * Called when the page leaves. Saved visibilities are restored before the map is cleared; only
     * VISIBLE comes back as VISIBLE, and any other saved value comes back as GONE. Then media is
     * reset, the posted trigger runnables are removed and DISAPPEAR triggers are scheduled.
     * Finally extend pages are hidden.
     */
    public void resetGesture() {
        active = false;
        if (null != whiteBoardView) {
            whiteBoardView.clearElements();
        }

        // Each saved visibility is applied back to its element, if that element is still
        // registered.
        Set<String> keys = savedVisibilities.keySet();
        for (String key : keys) {
            TriggerContract triggerContract = findElement(key);
            int visibility = savedVisibilities.get(key);
            if (triggerContract != null) {
                ((View) triggerContract).setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        }

        savedVisibilities.clear();

        // Stops media and resets dynamic panels before the queued trigger runnables are removed.
        releaseChildren(this);
        if (null != pendingTasks) {
            for (Runnable task : pendingTasks) {
                removeCallbacks(task);
            }
            pendingTasks.clear();
        }
        if (null != pageTriggers && pageTriggers.size() > 0) {
            for (int i = 0; i < pageTriggers.size(); i++) {
                Trigger trigger = pageTriggers.get(i);
                TimeCondition tc = trigger.getTimeConditionInfo();
                if (tc != null && tc.getType() == TimeConditionType.DISAPPEAR) {
                    // These DISAPPEAR actions are scheduled after pendingTasks was cleared, so
                    // they are tracked again and run after the page has left.
                    scheduleTriggerActions(null, trigger);
                }
            }
        }

        // Drops the page triggers that fireInitialTriggers registered with VariableManager.
        VariableManager.getInstance().clearTriggers();

        hideExtendPages();
    }

    /**
     * Walks the children from last to first. Each type check is separate, except the widget,
     * evaluate and else chain; only that else branch recurses, so widget and evaluate views are
     * not descended into. After the walk, at every recursion level, effect playback is released
     * unless this is a dynamic panel state page, and the active selection menu is hidden.
     */
    private void releaseChildren(ViewGroup container) {
        if (null != container) {
            View childView;
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                childView = container.getChildAt(i);
                if (childView instanceof EleAudioView) {
                    EleAudioView child = (EleAudioView) childView;
                    child.release();
                }

                if (childView instanceof EleVideoView) {
                    EleVideoView child = (EleVideoView) childView;
                    child.stop();
                }

                if (childView instanceof PlaybackControl) {
                    PlaybackControl child = (PlaybackControl) childView;
                    child.play();
                }

                if (childView instanceof EleDynamicPanelView) {
                    EleDynamicPanelView child = (EleDynamicPanelView) childView;
                    child.reset();
                }

                if (childView instanceof EleWidgetView) {
                    EleWidgetView child = (EleWidgetView) childView;
                    child.pause();
                }  else if (childView instanceof EleEvaluate) {
                    EleEvaluate child = (EleEvaluate) childView;
                    child.release();
                } else {
                    if (childView instanceof EleVideoMarkView) {
                        EleVideoMarkView child = (EleVideoMarkView) childView;
                        child.release();
                    }

                    if (childView instanceof ViewGroup) {
                        releaseChildren((ViewGroup) childView);
                    }
                }
            }
        }

        boolean isDynamicPanel = null != dynamicPanelInfo && !TextUtils.isEmpty(dynamicPanelInfo.status);
        if (!isDynamicPanel) {
            MediaPlaybackManager.getInstance().releaseEffects();
        }

        SelectionMenuController.hideActiveMenu();
    }

    /**
     * Marks the page active, refreshes the child views through pauseChildren, gives the summary
     * view the current group views, and then fires the initial page triggers.
     */
    public void resume() {
        active = true;
        pauseChildren(this);
        if (null != summaryView) {
            summaryView.setGroupViews(getGroupViews());
        }
        fireInitialTriggers();
    }

    /**
     * Every page trigger is registered with VariableManager. APPEAR triggers, and DURATION
     * triggers with time 0, go through fireTrigger. Other triggers that have a composite
     * expression are evaluated now and scheduled when it is true. DURATION triggers with a later
     * time wait for fireDurationTriggers.
     */
    private void fireInitialTriggers() {
        List<Trigger> showTriggers = new ArrayList<>();
        if (null != pageTriggers && pageTriggers.size() > 0) {
            showTriggers.addAll(pageTriggers);
            for (int i = 0; i < pageTriggers.size(); i++) {
                Trigger trigger = pageTriggers.get(i);
                CompositeExpression composite = trigger.getCompositeExpressionInfo();
                TimeCondition tc = trigger.getTimeConditionInfo();
                if (tc != null) {
                    if (tc.getType() == TimeConditionType.APPEAR
                            || (tc.getType() == TimeConditionType.DURATION && tc.getTime() == 0)) {
                        fireTrigger(null, trigger);
                        continue;
                    }
                }
                if (composite != null) {
                    String result = VariableManager.getInstance().evaluateExpression(elementsById, composite);
                    if (Boolean.parseBoolean(result)) {
                        scheduleTriggerActions(null, trigger);
                    }
                }
            }
        }
        VariableManager.getInstance().setTriggers(showTriggers);
    }

    /**
     * Collects group views that are direct children of the page, plus groups that sit directly
     * inside a summary view.
     */
    private List<EleGroupView> getGroupViews() {
        int count = getChildCount();
        List<EleGroupView> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof EleGroupView) {
                views.add((EleGroupView) view);
            } else if (view instanceof EleSummaryView) {
                List<EleGroupView> summaryGroups = getSummaryGroups((EleSummaryView) view);
                if (summaryGroups != null && summaryGroups.size() > 0) {
                    views.addAll(summaryGroups);
                }
            }
        }
        return views;
    }

    /**
     * Returns null for a null summary view, which getGroupViews checks for.
     */
    private List<EleGroupView> getSummaryGroups(EleSummaryView summaryView) {
        if (summaryView == null) return null;
        int count = summaryView.getChildCount();
        List<EleGroupView> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = summaryView.getChildAt(i);
            if (view instanceof EleGroupView) {
                views.add((EleGroupView) view);
            }
        }
        return views;
    }

    /**
     * Walks the tree from the last child to the first. Video mark views are stopped and not
     * descended into. Every other child is refreshed by type: text views on summary pages reload
     * their content, text views show their scrollbars, dynamic panels are shown, widgets resume,
     * evaluate views pause, and summary page views refresh. ViewGroups are descended into along
     * the way.
     */
    private void pauseChildren(ViewGroup container) {
        if (null != container) {
            View childView;
            boolean isSummary = null != summaryView;
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                childView = container.getChildAt(i);
                if (childView instanceof EleVideoMarkView) {
                    ((EleVideoMarkView) childView).stop();
                } else {
                    if (isSummary && childView instanceof EleTextView) {
                        ((EleTextView) childView).refreshContent();
                    }
                    if (childView instanceof EleTextView) {
                        ((EleTextView) childView).showScrollBars();
                    }
                    if (childView instanceof EleDynamicPanelView) {
                        ((EleDynamicPanelView) childView).show();
                    }
                    if (childView instanceof  EleWidgetView) {
                        ((EleWidgetView) childView).resume();
                    }
                    if (childView instanceof EleEvaluate) {
                        ((EleEvaluate) childView).pause();
                    }
                    if (childView instanceof ViewGroup) {
                        pauseChildren((ViewGroup) childView);
                    }
                    if (childView instanceof SummaryPageView) {
                        SummaryPageView summaryPageView = (SummaryPageView) childView;
                        summaryPageView.refresh();
                    }
                }
            }
        }
    }

    /**
     * Calls onDone on every DoneListener in the view tree, each parent before its children.
     */
    private void finishAll() {
        finishChildren(this);
    }

    private void finishChildren(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof DoneListener) {
                ((DoneListener) v).onDone();
            }
            if (v instanceof ViewGroup) {
                finishChildren((ViewGroup) v);
            }
        }
    }

    /**
     * While the main player is not playing, each tick posts onPlaybackTime with the player's
     * current position rather than the tick value.
     */
    @Override
    public void onTick(int times) {
        super.onTick(times);
        if (!PlayerController.getInstance().isPlaying()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onPlaybackTime(PlayerController.getInstance().getPosition());
                }
            });
        }
    }

    /**
     * Reloads the background image, notifies the DoneListener views, hides the evaluation result
     * and lays the watermark out again.
     */
    @Override
    @TargetApi(16)
    public void onRefresh() {
        super.onRefresh();
        loadBackgroundImage();
        finishAll();
        hideEvaluateResult();
        if (null != watermarkView) {
            watermarkView.refreshLayout();
        }
    }

    /**
     * Hit test in screen coordinates, newest element first. The first visible element under the
     * point that has triggers wins at once; otherwise the topmost visible element under the point
     * is returned. A rotated element is tested against the axis-aligned bounds of its rectangle
     * rotated about its screen location.
     */
    private TriggerContract findElementAt(float x, float y) {
        TriggerContract result = null;
        ArrayList<Map.Entry<String, TriggerContract>> list = new ArrayList<>(elementsById.entrySet());
        // 从最后添加（最上层）的元素往前找
        ListIterator<Map.Entry<String, TriggerContract>> it = list.listIterator(elementsById.size());
        while (it.hasPrevious()) {
            Map.Entry<String, TriggerContract> entry = it.previous();
            View v = (View) entry.getValue();

            int[] position = new int[2];
            v.getLocationOnScreen(position);
            RectF rect = new RectF(position[0], position[1], position[0] + v.getWidth(), position[1] + v.getHeight());
            RectF originRect = rect;
            // 如果有旋转，计算出旋转后的矩形
            if (v.getRotation() % 360 != 0) {
                rect = new RectF();
                Matrix matrix = new Matrix();
                matrix.setRotate(v.getRotation(), position[0], position[1]);
                matrix.mapRect(rect, originRect);
            }

            TriggerContract target = (TriggerContract) v;
            // 元素可见
            if (isViewVisible(v)) {
                // 触摸点在矩形内
                if (rect.contains(x, y)) {
                    if (null != target.getTriggers() && target.getTriggers().size() > 0) {
                        result = target;
                        break;
                    } else {
                        if (null == result) {
                            result = target;
                        }
                    }
                }
            }
        }

        return result;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Raw coordinates are used, to match the screen coordinates used by findElementAt.
        TriggerContract target = findElementAt(event.getRawX(), event.getRawY());

        boolean consumed = false;
        if (null != target) {
            List<Trigger> triggers = target.getTriggers();
            if (null != triggers && triggers.size() > 0) {
                // Fire triggers and return whether consumed
                consumed = fireTriggers(target, TriggerConditionType.CLICK);
            } else {
                // An element without triggers decides for itself whether the tap is consumed; an
                // unconsumed tap, or a tap on no element, is reported as event 1000.
                consumed = target.handleClick();
            }
        }
        if (!consumed && eventDispatcher != null) {
            eventDispatcher.onData(1000, null, null);
        }
        return consumed;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Every tap-up is reported as event 1002 before the superclass handles it.
        if (null != eventDispatcher) {
            eventDispatcher.onData(1002, null, null);
        }
        return super.onSingleTapUp(event);
    }

    @Override
    public void onLongPress(MotionEvent e) {

        // Elements with triggers fire HOVER and are remembered so onUp can run
        // dispatchHoverTriggers; text views without triggers get their own long-click handling
        // instead.
        TriggerContract target = findElementAt(e.getRawX(), e.getRawY());
        if (null != target) {
            List<Trigger> triggers = target.getTriggers();
            if (null != triggers && triggers.size() > 0) {
                // Fire triggers and return whether consumed
                hoverElement = target;
                fireTriggers(target, TriggerConditionType.HOVER);
            }else {
                if (target instanceof EleTextView){
                    ((EleTextView) target).onLongClick((EleTextView) target);
                }
            }
        }
        super.onLongPress(e);
    }

    @Override
    public void onUp(MotionEvent e) {
        super.onUp(e);
        // Runs the hover actions once when the finger lifts, then forgets the element.
        if (hoverElement != null) {
            dispatchHoverTriggers(hoverElement);
            hoverElement = null;
        }
    }

    public LayoutAttributes getWhiteboardAttributes() {
        return whiteboardAttributes;
    }


    // 点击输入框以外的区域时，输入框失去焦点
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press, a focused EditText loses focus when the touch falls outside its visible
        // rectangle. The context must be an Activity, or a ContextThemeWrapper whose base context
        // is one, because of the cast.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Context currentContext = context;
            if (!(context instanceof Activity)) {
                currentContext = ((ContextThemeWrapper) context).getBaseContext();
            }
            if (currentContext instanceof Activity) {
                View v = ((Activity) currentContext).getCurrentFocus();
                if (v instanceof EditText && v.isFocused()) {
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    // 不在输入框则移除焦点
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        v.clearFocus();
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The overlay is created once, filling the page. On first creation it animates after its first
     * pre-draw, when its layout is known, and the listener removes itself so this happens only
     * once. Later calls update the data, show the overlay and animate straight away.
     */
    private void showEvaluateResult(OCSEvaluationData data, int state, int x, int y) {
        if (evaluateResultView == null) {
            evaluateResultView = new OCSEvaluateResultView(context, data, state, eventDispatcher);
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(evaluateResultView, rlParams);
            evaluateResultView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    evaluateResultView.getViewTreeObserver().removeOnPreDrawListener(this);
                    evaluateResultView.animateToPosition(x, y, 100, true);
                    return true;
                }
            });
        } else {
            evaluateResultView.setShowData(data, state);
            evaluateResultView.setVisibility(VISIBLE);
            evaluateResultView.animateToPosition(x, y, 100, true);
        }
    }

    /**
     * Only animates the existing overlay; it is never created here.
     */
    private void hideEvaluateResult() {
        if (evaluateResultView != null) {
            evaluateResultView.animateToPosition(0, 0, 0, false);
        }
    }

    /**
     * Adds the same close button and white background as addCloseButton, but for any page type.
     */
    public void setupExtendPage() {
        ImageView imageView = new ImageView(context);
        int width = this.getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width);
        int berBorard = this.getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, width);
        lp.setMargins(0, berBorard, 20, 0);
        RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(lp);
        rlLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(rlLayout);
        imageView.setImageResource(R.drawable.ocs_btn_close_expand_selector);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                MediaPlaybackManager.getInstance().attachView((AudioVideoView) null);
            }
        });
        addView(imageView);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Pauses the main player and detaches element media, then shows every existing extend page
     * tagged with this id. When none exists, it builds a BasePageView from the first PageInfo
     * mapped to the id, with this view's layout params and the shared dispatcher, and adds it on
     * top. Failures, including an unmapped id, are printed and skipped.
     */
    public void showExtendPage(String pageId) {
        try {
            PlayerController.getInstance().pause();
            MediaPlaybackManager.getInstance().attachView((AudioVideoView) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isNewPage = true;
        for (View view : extendPages) {
            if (pageId.equals(view.getTag().toString())) {
                isNewPage = false;
                view.setVisibility(VISIBLE);
            }
        }

        if (isNewPage) {
            try {
                if (pageInfo.getExtendPageMapInfo() == null) {
                    return;
                }
                ArrayList<PageInfo> extendPageList = pageInfo.getExtendPageMapInfo().get(pageId);
                PageInfo extendPage = extendPageList.get(0);
                if (extendPage != null) {
                    BasePageView pageView =  new BasePageView(context, extendPage, eventDispatcher);
                    pageView.setTag(pageId);
                    addView(pageView, getLayoutParams());
                    pageView.setVisibility(VISIBLE);
                    extendPages.add(pageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only hides the extend pages; they stay attached so showExtendPage can show them again.
     */
    private void hideExtendPages() {
        for (View view : extendPages){
            view.setVisibility(GONE);
        }
    }

    /**
     * Walks up the parents until an EleDynamicPanelView is found, so the view must lie inside one.
     */
    @SuppressLint("NewApi")
    private TriggerContract findOwningElement(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof EleDynamicPanelView) {
            return (TriggerContract)parent;
        }
        return findOwningElement((View)parent);
    }

    /**
     * The height is the scaled watermark_width1 dimension. The width is scaled too unless it is
     * WRAP_CONTENT.
     */
    private ImageView createImageView(int w) {
        ImageView imageView = new ImageView(getContext());

        int width = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1);
        width = DisplayScaler.getInstance().scaleLength((float) width);
        if (w != ViewGroup.LayoutParams.WRAP_CONTENT) {
            w = DisplayScaler.getInstance().scaleLength((float) w);
        }
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(w, width);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(lp);
        imageView.setAdjustViewBounds(true);
        return imageView;
    }
}
