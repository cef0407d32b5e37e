/*
 * Runs a three-page flow in which the user picks a card or poster template, fills in its text
 * slots, saves the result through a chain of server calls and then shares the rendered image. The
 * launch extras set the starting page and the type. loadTemplateData fetches the template list and
 * any saved binding, and goToStep then moves a non-swipeable pager and rewires the bottom buttons.
 * Text typed into one shared input box goes into editedElements, while account and group values
 * sit in defaultElements, and applyTemplate passes both maps to the TemplateView. saveCard chains
 * observables that hand results to one another through shared path and URL fields, so their order
 * matters.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui;

import org.aspectj.lang.JoinPoint;

import io.reactivex.Observable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.business.fission.object.FissionActivityVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.fission.template.view.TemplateView;
import com.quavivik.ralnotor.imageloader.RequestOptionsConfig;
import com.quavivik.ralnotor.model.business.FissionBindVo;
import com.quavivik.ralnotor.model.business.FissionTemplateVo;
import com.quavivik.ralnotor.model.business.UploadFileResVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.group.ChargeGroupVo;
import com.quavivik.ralnotor.module.poster.vo.PosterDetailInfo;
import com.quavivik.ralnotor.module.poster.vo.PosterResultInfo;
import com.quavivik.ralnotor.module.tgroup.fission.ui.view.TemplateEditStepView;
import com.quavivik.ralnotor.module.tgroup.fission.ui.view.TemplateSelectStepView;
import com.quavivik.ralnotor.module.tgroup.fission.ui.view.TemplateShareStepView;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.SwipeableViewPager;
import com.quavivik.ralnotor.widget.wheelpicker.datepicker.SingleDateTimeSelectorPopWindow;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ApiConfigHolder;
import app.core.ApiErrorConsumer;
import app.core.BiHammer;
import app.core.ConfirmDialog;
import io.reactivex.functions.Consumer;
import app.core.DateFormatter;
import app.core.DensityUtils;
import io.reactivex.disposables.Disposable;
import app.core.ConfigManager;
import app.core.ExecutorManager;
import app.core.FissionEditItem;
import app.core.ImageFileUtils;
import app.core.ImageViewExtKt2;
import app.core.JsonUtils;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import app.core.Logger;
import app.core.NetworkUtils;
import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.core.ObserverWrappers;
import app.core.PermissionCallback;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import app.core.PinyinUtil;
import app.core.PosterApi;
import app.core.PreferenceStore;
import app.core.QrCodeEncoder;
import app.core.ResponseTransformsKt;
import app.core.ResultListener;
import app.core.RetrofitServiceFactory;
import io.reactivex.functions.Action;
import app.core.RxSchedulers;
import app.core.ServiceLocator;
import app.core.ShareManager;
import app.core.StorageUtils2;
import app.core.TemplateElementModel;
import app.core.TemplateImageDisplay;
import app.core.TemplateImageModel;
import app.core.TemplateModel;
import app.core.TemplateOptions;
import app.core.TemplateParser;
import app.core.TemplateSDK;
import app.core.TextElement2;
import app.core.TimeFormatter;
import app.core.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity hosts the whole flow. It receives clicks from the close icon and the template
 * frame, and new element models from TemplateView through OnTemplateChangedListener.
 */
public class FissionInvitationCardActivity extends AbstractActivity implements
        View.OnClickListener,
        TemplateView.OnTemplateChangedListener {
    private final String logTag = "FissionCreateInvitationCardActivity";

    /**
     * Carries the ChargeGroupVo both ways: into the screen at launch, and back in the RESULT_OK
     * intent from the share page. By then it may hold an activity record attached by
     * createFissionActivity or createPosterActivity.
     */
    public static final String EXTRA_FISSION_GROUP = "extra_fission_group";
    private static final String EXTRA_FISSION_STEP = "extra_fission_step";
    private static final String EXTRA_FISSION_TYPE = "extra_fission_type";

    /**
     * Result extra holding activityImagePath, the local file of the final captured image.
     */
    public static final String EXTRA_FISSION_QRCODE_PATH = "extra_fission_qrcode_path";

    /**
     * Codes carried by RxException out of the observables. handleLoadError reads 8, 9 and 10, and
     * handleCreateError reads the others. Some stages raise the bare codes 2, 5, 6 and 7 without a
     * named constant.
     */
    private static final int ERROR_CODE_BAD_WORD = 1;
    private static final int ERROR_CODE_UPLOAD = 3;
    private static final int ERROR_TEMPLATE_LIST = 8;
    private static final int ERROR_TEMPLATE_EMPTY = 9;
    private static final int ERROR_CODE_BIND = 10;
    private static final int ERROR_ACTIVITY_OUTDATED = 111;
    private static final int ERROR_GROUP_NOT_EXISTS = 112;

    /**
     * Bind ids of template elements that this screen fills itself. They are used as keys in
     * defaultElements and editedElements. The QR slot uses ITEM_QRCODE for cards and
     * ITEM_POSTER_QRCODE for posters.
     */
    private static final int ITEM_AVATAR_SMALL = 4;
    private static final int ITEM_PRICE = 5;
    private static final int ITEM_NICKNAME = 6;
    private static final int ITEM_QRCODE = 3;
    private static final int ITEM_POSTER_QRCODE = 7;

    private static final int ITEM_AVATAR = 1;
    private static final int ITEM_NAME = 2;

    /**
     * Step values double as pager positions. initTemplateStepViews adds the select, edit and share
     * views in this order, and goToStep passes the step straight to setCurrentItem.
     */
    public static final int STEP_SELECT = 0;
    public static final int STEP_EDIT = 1;
    public static final int STEP_SHARE = 2;

    public static final int TYPE_INVITATION_CARD = 1;
    public static final int TYPE_POSTER = 2;

    /**
     * The same list instance is handed to TemplateSelectStepView. fetchTemplateList refills it in
     * place with clear and add, so the select view sees the new contents once refreshList runs.
     */
    private List<FissionTemplateVo> templateList;
    /**
     * defaultElements holds values derived from the account and the group: names, avatars, price
     * and the QR slot. editedElements holds what the user typed or what a saved binding returned.
     * Only the edited map is sent to the server, checked for bad words and used to decide which
     * optional elements stay hidden. Both maps are ConcurrentHashMaps, which reject null keys and
     * values, so every put here stores a freshly built FissionEditItem.
     */
    private Map<Integer, FissionEditItem> defaultElements;
    private Map<Integer, FissionEditItem> editedElements;
    /**
     * dataLoaded becomes true only when loadTemplateData completes; while it is false, handleExit
     * leaves without asking. textEdited is set by the input watcher and makes handleExit show a
     * confirm dialog. templateReady is true only after the current template's background image has
     * downloaded, and updateNextButton keeps the right button disabled until then.
     */
    private boolean dataLoaded;
    private boolean textEdited;
    private boolean templateReady;

    private int currentStep;
    private StepPagerAdapter stepAdapter;
    private PosterApi posterApi;

    private ChargeGroupVo chargeGroup;
    /**
     * All three are strings from TimeFormatter. startDate is today. endDate is what the activity
     * will use, and it changes when the user picks a date. defaultEndDate keeps the value computed
     * in onCreate and is the latest date the picker accepts.
     */
    private String startDate;
    private String endDate;
    private String defaultEndDate;
    private int fissionType;

    private AnimationDrawable loadingAnimation;
    private AnimationDrawable saveLoadingAnimation;
    private AnimationDrawable templateLoadingAnimation;
    private EditText fakeEditText;
    private TextView nextLineView;
    private KPSwitchPanelLinearLayout keyboardPanelLayout;
    private ImageView keyboardImageView;
    private ImageView saveLoadingImageView;
    private TextView refreshTextView;
    private ImageView loadingImageView;
    private ImageView templateLoadingImageView;
    private FrameLayout templateEditFrame;
    private TemplateView templateView;
    private TextView templateLoadingTipView;
    private View templateRefreshView;
    private View editContainerView;
    private View fakeInputContainer;
    private View stepContainerView;
    private View loadingContainerView;
    private View refreshContainerView;
    private View saveLoadingView;
    private View emptyContainerView;
    private View abnormalContainerView;
    private View templateScrollView;
    /**
     * Native pixel size of the current template, set in prepareTemplate. TemplateView is laid out
     * at exactly this size and then scaled to fit the screen.
     */
    private int templateHeight;
    private int templateWidth;

    private Dialog exitDialog;

    private ImageView closeImageView;
    private SwipeableViewPager stepViewPager;

    private TemplateSelectStepView templateSelectStepView;
    private TemplateEditStepView templateEditStepView;
    private TemplateShareStepView templateShareStepView;

    private RelativeLayout templateImageLoadingView;
    private TemplateModel templateModel;
    private TemplateElementModel templateElementModel;

    /**
     * The one watcher currently attached to fakeEditText. It is kept so it can be removed before a
     * new one is added, or before the field is cleared.
     */
    private TextWatcher inputTextWatcher;
    private TextView stepTitle;
    private TextView stepLeftAction;
    private TextView stepRightAction;
    private ImageView stepLeftImage;

    private SingleDateTimeSelectorPopWindow dateTimePopWindow;

    /**
     * Sets field defaults and builds posterApi once per instance with the interceptor from
     * ApiConfigHolder. onCreate later replaces currentStep and fissionType with the launch extras.
     */
    public FissionInvitationCardActivity() {
        templateReady = false;
        currentStep = STEP_SELECT;
        fissionType = TYPE_INVITATION_CARD;
        templateList = new ArrayList<>();
        defaultElements = new ConcurrentHashMap<>();
        editedElements = new ConcurrentHashMap<>();
        dataLoaded = false;
        textEdited = false;
        posterApi = RetrofitServiceFactory.createServiceWithInterceptors(PosterApi.class, ApiConfigHolder.getProvider().getInterceptor());
    }

    /**
     * Launches for a result as an invitation card. The caller receives RESULT_OK with
     * EXTRA_FISSION_GROUP and EXTRA_FISSION_QRCODE_PATH when the user finishes from the share
     * page. The other exits in this class set RESULT_CANCELED.
     */
    public static void start(Activity activity, ChargeGroupVo chargeGroupVo, int step, int requestCode) {
        startWithType(activity, chargeGroupVo, step, requestCode, TYPE_INVITATION_CARD);
    }

    /**
     * step is expected to be one of the STEP values and type either TYPE_INVITATION_CARD or
     * TYPE_POSTER. onCreate reads the group back with getSerializableExtra and cancels if it is
     * missing.
     */
    public static void startWithType(Activity activity, ChargeGroupVo chargeGroupVo, int step, int requestCode, int type) {
        Intent intent = new Intent(activity, FissionInvitationCardActivity.class);
        intent.putExtra(EXTRA_FISSION_GROUP, chargeGroupVo);
        intent.putExtra(EXTRA_FISSION_STEP, step);
        intent.putExtra(EXTRA_FISSION_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }

    private boolean isPosterType() {
        return fissionType == TYPE_POSTER;
    }

    /**
     * Order matters here. A missing group cancels and returns before any view is touched.
     * loadDefaultElements only fills the maps. initViews must run before loadTemplateData, because
     * the load's doOnSubscribe calls showLoading, which uses views found in initViews.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fission_invitation_card);
        Intent intent = this.getIntent();
        chargeGroup = (ChargeGroupVo) intent.getSerializableExtra(EXTRA_FISSION_GROUP);
        currentStep = intent.getIntExtra(EXTRA_FISSION_STEP, 0);
        fissionType = intent.getIntExtra(EXTRA_FISSION_TYPE, TYPE_INVITATION_CARD);
        if (chargeGroup == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // The window starts on the local time from PreferenceStore. Without a stored end date,
        // endDate is today plus 29 days, so the window spans 30 calendar days counting today: a
        // start on the 1st of a 31-day month ends on the 30th.
        long currentTime = PreferenceStore.getInstance().getCurrentLocalTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        startDate = TimeFormatter.formatDate(calendar.getTimeInMillis());
        // When the group already has an activity with an end date, that date becomes endDate.
        // Through defaultEndDate it also becomes the upper limit of the date picker.
        if (chargeGroup.getActivityVo() != null && !TextUtils.isEmpty(chargeGroup.getActivityVo().getEndDate())) {
            endDate = TimeFormatter.formatDate(chargeGroup.getActivityVo().getEndDate());
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 29);
            endDate = TimeFormatter.formatDate(calendar.getTimeInMillis());
        }
        defaultEndDate = endDate;
        loadDefaultElements();
        initViews();
        loadTemplateData();
    }

    /**
     * Back on the share page is consumed and ignored. On every other page handleExit decides, and
     * since it returns true in all branches, the system never handles the back key there.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentStep == STEP_SHARE) {
                return true;
            }
            return handleExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets a white status bar as a side effect of this call and returns false to the base class.
     */
    @Override
    protected boolean shouldRunAspectHooks() {
        setStatusBarColor(Color.WHITE);
        return false;
    }

    /**
     * A tap on the template frame during editing closes the keyboard and clears text-element
     * focus. On the other pages the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeImageView:
                handleExit();
                break;
            case R.id.templateEditView:
                if (currentStep == STEP_EDIT) {
                    hidePanelAndKeyboard();
                }
                break;
            default:
                break;
        }
    }

    /**
     * TemplateView calls this when it has a new element model. The edit step rebuilds its rows
     * from the required and optional text maps in the given order. The cached model is what
     * updateNextButton and getUnboundTemplateIds read later.
     */
    @Override
    public void onTemplateChanged(TemplateElementModel elementModel) {
        this.templateElementModel = elementModel;
        templateEditStepView.bindElements(
                elementModel.getRequiredTextModelMap(),
                elementModel.getOptionalTextModelMap(),
                elementModel.getSortTextBindIdList());
        updateNextButton();
    }

    private void initViews() {
        closeImageView = (ImageView) findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(this);
        editContainerView = findViewById(R.id.templateEditContainer);
        // The edit container consumes every touch, so touches on its empty areas never reach the
        // views stacked beneath it.
        editContainerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // initAbnormalView must run after editContainerView is assigned above, because it calls
        // showLoading, which hides that container.
        initTemplateEditView();
        initAbnormalView();
        initKeyboardInput();
        initTemplateStepViews();
        initSaveLoading();
    }

    /**
     * abnormalContainerView is assigned before initLoadingView because showLoading makes it
     * visible. The dark close button cancels and finishes directly, so the user can leave while
     * loading or after an error.
     */
    private void initAbnormalView() {
        abnormalContainerView = findViewById(R.id.abnormalView);
        findViewById(R.id.darkCloseImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        abnormalContainerView.setVisibility(View.GONE);
        initLoadingView();
        initRefreshView();
        initEmptyView();
    }

    private void updateAbnormalVisibility() {
        if (loadingContainerView.getVisibility() != View.VISIBLE
                || refreshContainerView.getVisibility() != View.VISIBLE
                || emptyContainerView.getVisibility() != View.VISIBLE) {
            abnormalContainerView.setVisibility(View.GONE);
        }
    }

    private void initLoadingView() {
        loadingContainerView = findViewById(R.id.loadingContainer);
        loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        loadingAnimation = (AnimationDrawable) loadingImageView.getDrawable();
        showLoading();
    }

    /**
     * Retry hides the refresh panel and reruns the full load for the current step. The load's
     * doOnSubscribe then shows the loading panel again.
     */
    private void initRefreshView() {
        refreshContainerView = findViewById(R.id.refreshContainer);
        refreshTextView = (TextView) findViewById(R.id.refreshTextView);
        refreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRefresh();
                loadTemplateData();
            }
        });
        refreshContainerView.setVisibility(View.GONE);
    }

    /**
     * hideEmpty calls updateAbnormalVisibility, which reads the loading, refresh and empty
     * containers, so this must stay the last of the three init calls.
     */
    private void initEmptyView() {
        emptyContainerView = findViewById(R.id.emptyContainer);
        hideEmpty();
    }

    /**
     * The show helpers make abnormalContainerView visible and hide the edit container. The hide
     * helpers only hide their own panel and leave the outer container to updateAbnormalVisibility.
     * showEmpty does not hide the edit container; on the path that reaches it, showLoading has
     * already done so.
     */
    private void showLoading() {
        abnormalContainerView.setVisibility(View.VISIBLE);
        editContainerView.setVisibility(View.GONE);
        loadingContainerView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    private void hideLoading() {
        loadingContainerView.setVisibility(View.GONE);
        loadingAnimation.stop();
        updateAbnormalVisibility();
    }

    private void showRefresh() {
        abnormalContainerView.setVisibility(View.VISIBLE);
        editContainerView.setVisibility(View.GONE);
        refreshContainerView.setVisibility(View.VISIBLE);
    }

    private void hideRefresh() {
        refreshContainerView.setVisibility(View.GONE);
        updateAbnormalVisibility();
    }

    private void showEmpty() {
        abnormalContainerView.setVisibility(View.VISIBLE);
        emptyContainerView.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyContainerView.setVisibility(View.GONE);
        updateAbnormalVisibility();
    }

    /**
     * The shared input row used for every text element. The IME action label is set to "done", and
     * the field starts visible with its cursor at the end.
     */
    private void initKeyboardInput() {
        keyboardPanelLayout = (KPSwitchPanelLinearLayout) findViewById(R.id.kpSwitchPanelLinearLayout);
        fakeInputContainer = findViewById(R.id.fakeInputContainer);
        fakeEditText = (EditText) findViewById(R.id.fakeEditText);
        nextLineView = (TextView) findViewById(R.id.fakeEditNextLineView);
        fakeEditText.setImeActionLabel(getString(R.string.done), EditorInfo.IME_ACTION_DONE);
        fakeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    KeyboardUtil.hideKeyboard(v);
                    refreshTemplateImages();
                    return true;
                }
                return false;
            }
        });
        fakeEditText.setSelection(fakeEditText.getText().length());
        fakeEditText.setVisibility(View.VISIBLE);
    }

    private void initSaveLoading() {
        saveLoadingView = findViewById(R.id.saveLoadingView);
        saveLoadingImageView = (ImageView) findViewById(R.id.saveLoadingImageView);
        saveLoadingAnimation = (AnimationDrawable) saveLoadingImageView.getDrawable();
    }

    /**
     * Tapping the loading placeholder retries prepareTemplate for the current templateModel with
     * no listener. The view updates, but the select step gets no accept or reject from a retry.
     */
    private void initTemplateEditView() {
        templateScrollView = findViewById(R.id.templateEditScrollView);
        templateImageLoadingView = (RelativeLayout) findViewById(R.id.templateImageLoadingView);
        templateLoadingImageView = (ImageView) findViewById(R.id.templateImageLoadingImageView);
        templateLoadingAnimation = (AnimationDrawable) templateLoadingImageView.getDrawable();
        templateRefreshView = findViewById(R.id.templateImageLoadingRefreshView);
        templateLoadingTipView = (TextView) findViewById(R.id.templateImageLoadingTipView);
        templateLoadingTipView.setText(Html.fromHtml(getString(R.string.fission_template_load_error)));
        //添加对模板刷新的点击事件
        templateImageLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareTemplate(templateModel, null);
            }
        });
        templateEditFrame = (FrameLayout) findViewById(R.id.templateEditView);

        //创建模板编辑视图
        TemplateOptions options = new TemplateOptions();
        // The options are installed on the TemplateSDK singleton before the TemplateView is
        // created below. Caching is off, and text elements get a focused drawable.
        options.setCacheEnabled(false);
        options.setImageDisplay(new TemplateImageDisplay() {
            @Override
            public void display(ImageView imageView, String url, int id) {
                int radius;
                if (id > 0) {
                    radius = (int) RequestOptionsConfig.Companion.getCommonRoundRadius();
                } else {
                    radius = RequestOptionsConfig.Companion.getGroupAvatarPlaceholderRes();
                }
                ImageViewExtKt2.displayRoundImage(imageView, url, id, RequestOptionsConfig.CCCornerType.ALL, radius, radius);
            }
        });
        options.setFocusedDrawable(R.drawable.cc_template_text_focused);
        TemplateSDK.Companion.getInstance().setTemplateOptions(options);
        templateView = new TemplateView(this);
        templateView.setTemplateChangedListener(this);
        templateEditFrame.setOnClickListener(this);
        // The frame is emptied before the single TemplateView is added, so it only ever holds this
        // one view filling the frame.
        templateEditFrame.removeAllViews();
        //添加至布局
        templateEditFrame.addView(templateView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager is built from the three prebuilt step views. Swiping is switched off, so the page
     * changes only through goToStep.
     */
    private void initTemplateStepViews() {
        stepContainerView = findViewById(R.id.stepContainerView);
        initTemplateSelectStep();
        initTemplateEditStep();
        initTemplateShareStep();
        List<View> viewList = new ArrayList<>();
        viewList.add(templateSelectStepView);
        viewList.add(templateEditStepView);
        viewList.add(templateShareStepView);
        stepViewPager = (SwipeableViewPager) findViewById(R.id.step_viewpager);
        stepViewPager.canSwipe(false);
        stepAdapter = new StepPagerAdapter(viewList);
        stepViewPager.setAdapter(stepAdapter);

        stepTitle = (TextView) findViewById(R.id.step_title);
        stepLeftAction = (TextView) findViewById(R.id.step_left_action);
        stepLeftImage = (ImageView) findViewById(R.id.step_left_image);
        stepRightAction = (TextView) findViewById(R.id.step_right_action);
    }

    private void initTemplateSelectStep() {
        templateSelectStepView = new TemplateSelectStepView(this);
        templateSelectStepView.setTemplateList(templateList);
        // The template string is parsed first. A null model rejects the selection at once.
        // Otherwise the background download decides: success accepts and failure rejects.
        // templateModel is replaced before the download starts, so later retries and saves act on
        // this model.
        templateSelectStepView.setTemplateSelectedListener(new TemplateSelectStepView.TemplateSelectedListener() {
            @Override
            public void onTemplateSelected(final int position, final FissionTemplateVo templateVo, final TemplateSelectStepView.SelectionCallback selectionCallback) {
                Logger.info("CC_FISSION", "onSelectedChanged: position = " + position);
                templateModel = TemplateParser.Companion.parserTemplate(templateVo.getTemplateId(), templateVo.getTemplate());
                if (templateModel != null) {
                    prepareTemplate(templateModel, new ResultListener<String>() {
                        @Override
                        public void onSuccess(String bean) {
                            selectionCallback.onAccepted();
                        }

                        @Override
                        public void onFailure(Integer result, String msg) {
                            selectionCallback.onRejected();
                        }
                    });
                } else {
                    selectionCallback.onRejected();
                }
            }
        });
    }

    private void initTemplateEditStep() {
        templateEditStepView = new TemplateEditStepView(this);
        templateEditStepView.setEndDateHidden(isPosterType());
        templateEditStepView.setItemEditTextListener(new TemplateEditStepView.ItemEditTextListener() {
            // Prepares the input row for one text element. The keyboard listener is re-attached on
            // each request after the previous one is detached, so only one stays registered. The
            // step panel is hidden and the input row shown, and the next-line button appears only
            // for elements allowing more than one line.
            @Override
            public void onItemEditRequested(final TextElement2 textElement, final TemplateEditStepView.TextEntryCallback textEntryCallback) {
                if (globalLayoutListener != null) {
                    KeyboardUtil.detach(FissionInvitationCardActivity.this, globalLayoutListener);
                }
                globalLayoutListener = KeyboardUtil.attach(FissionInvitationCardActivity.this, keyboardPanelLayout, keyboardListener);
                fakeEditText.setVisibility(View.VISIBLE);
                nextLineView.setVisibility(textElement.getMaxLines() > 1 ? View.VISIBLE : View.GONE);
                stepContainerView.setVisibility(View.GONE);
                fakeInputContainer.setVisibility(View.VISIBLE);
                keyboardImageView.setVisibility(View.VISIBLE);

                // The new watcher captures this element and its callback. The old one is removed
                // first; otherwise typing would also write into the element edited before.
                if (inputTextWatcher != null) {
                    fakeEditText.removeTextChangedListener(inputTextWatcher);
                }
                inputTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    // Runs after each change. It trims the text to the element's width limit,
                    // updates the next-line colour, reports the text to the step view, and stores
                    // or removes the element's entry in editedElements.
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Set on any change, including the programmatic prefill further down, so
                        // opening an element already counts as an edit for handleExit.
                        textEdited = true;
                        int cursorPos = fakeEditText.getSelectionStart();
                        int separatorCount = 0;
                        if (editable.toString().contains("\n")) {
                            separatorCount++;
                        }
                        // Any newline raises the limit by exactly one, however many newlines there
                        // are, because separatorCount is only ever 0 or 1. Example: getMaxLength()
                        // of 12 and text "ab\ncd" give a limit of 13 width units, as measured by
                        // PinyinUtil.getTextLength.
                        int maxLength = textElement.getMaxLength() + separatorCount;
                        // The watcher removes itself while trimming, because fakeEditText.setText
                        // inside the loop would otherwise call back into this method. It is
                        // re-added after the colour update.
                        fakeEditText.removeTextChangedListener(inputTextWatcher);
                        // Each pass deletes the character just before the cursor and measures the
                        // width again, so characters typed at the cursor are the first to go. If
                        // the cursor reaches 0 the loop stops, even when the text is still over
                        // the limit.
                        while (PinyinUtil.getTextLength((CharSequence) editable.toString()) > maxLength) {
                            if (cursorPos >= 1) {
                                editable.delete(cursorPos - 1, cursorPos);
                                cursorPos -= 1;
                                fakeEditText.setText(editable);
                                fakeEditText.setSelection(cursorPos);
                            } else {
                                break;
                            }
                        }
                        // Example: with getMaxLines() of 2 and no newline, 0 < 1 gives the enabled
                        // colour; after one newline, 1 < 1 fails and the button shows the disabled
                        // colour.
                        if (separatorCount < (textElement.getMaxLines() - 1)) {
                            nextLineView.setTextColor(getResources().getColor(R.color.btn_enable_color));
                        } else {
                            nextLineView.setTextColor(getResources().getColor(R.color.btn_disable_color));
                        }
                        fakeEditText.addTextChangedListener(inputTextWatcher);

                        // Empty text removes the element from editedElements, so a cleared
                        // required field disables the save button and a cleared optional field
                        // counts as unbound. The item, without text when empty, is still pushed to
                        // templateView so the template follows every keystroke.
                        final String content = editable.toString();
                        textEntryCallback.onTextEntered(content);
                        Integer bindId = textElement.getBindId();
                        if (bindId != null) {
                            FissionEditItem postEditItem = new FissionEditItem(bindId);
                            if (TextUtils.isEmpty(content)) {
                                editedElements.remove(bindId);
                            } else {
                                postEditItem.setText(content);
                                editedElements.put(bindId, postEditItem);
                            }
                            templateView.bindData(postEditItem);
                        }
                        updateNextButton();
                    }
                };

                // The watcher is added before the prefill setText. The element's current text
                // therefore passes through the same trimming and is stored in editedElements just
                // like typed input.
                fakeEditText.addTextChangedListener(inputTextWatcher);
                fakeEditText.setHint(textElement.getPlaceHolder());
                fakeEditText.setText(textElement.getText());
                // The cursor goes to the end of the prefill; a null or empty text gives position
                // 0.
                int length = !TextUtils.isEmpty(textElement.getText()) ? textElement.getText().length() : 0;
                fakeEditText.setSelection(length);
                // Acts only while the field shows fewer than two layout lines. The text is split
                // at the cursor and rebuilt through the invitation_nex_line format string. If text
                // followed the cursor, the cursor goes back to the length of the first half;
                // otherwise it goes to the end.
                nextLineView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fakeEditText.getLineCount() < 2) {
                            int cursor = fakeEditText.getSelectionStart();
                            String text = fakeEditText.getText().toString();
                            int length = text.length();
                            String lastHalf = "";
                            String firstHalf;
                            if (cursor < length) {
                                firstHalf = text.substring(0, cursor);
                                lastHalf = text.substring(cursor, length);
                            } else {
                                firstHalf = text;
                            }
                            fakeEditText.setText(String.format(getResources().getString(R.string.invitation_nex_line), firstHalf, lastHalf));
                            if (!TextUtils.isEmpty(lastHalf)) {
                                fakeEditText.setSelection(firstHalf.length());
                            } else {
                                fakeEditText.setSelection(fakeEditText.getText().toString().length());
                            }
                        }
                    }
                });
                // The element being edited is focused in the template view. refreshTemplateImages
                // clears this focus again when input ends or before a capture.
                if (textElement.getBindId() != null) {
                    templateView.focusTextElement(textElement.getBindId(), true);
                }
                KPSwitchConflictUtil.showKeyboard(keyboardPanelLayout, fakeEditText);
            }
        });

        // The pop window is built once and reused. Its listener is replaced on each request, so
        // results always go to the latest DateChosenCallback.
        templateEditStepView.setSelectDateListener(new TemplateEditStepView.DatePickerListener() {
            @Override
            public void showDatePicker(final Context context, final TemplateEditStepView.DateChosenCallback dateChosenCallback) {
                if (dateTimePopWindow == null) {
                    dateTimePopWindow = new SingleDateTimeSelectorPopWindow.Builder().setContext(FissionInvitationCardActivity.this).setBackDateRange(30)
                            .setFutureDateRange(30).setVisibleItemCount(3).setIncludeToday(true).build();
                }
                dateTimePopWindow.setDateTimePickerPopListener(new SingleDateTimeSelectorPopWindow.DateTimePickerPopListener() {
                    // A date is refused when compareDates(date, startDate) or
                    // compareDates(defaultEndDate, date) is negative. Each case shows its own
                    // toast and returns false.
                    @Override
                    public boolean validateSelectDateBeforeDone(String dateStr, Object weekPosition) {
                        Logger.info("CC_FISSION", "validateSelectDateBeforeDone: dataStr = " + dateStr);
                        int afterStart = TimeFormatter.compareDates(dateStr, startDate);
                        int beforeEnd = TimeFormatter.compareDates(defaultEndDate, dateStr);
                        if (afterStart < 0) {
                            ToastUtils.showToast(context, getString(R.string.fission_activity_start_tip));
                            return false;
                        }
                        if (beforeEnd < 0) {
                            ToastUtils.showToast(context, getString(R.string.fission_activity_deadline_tip));
                            return false;
                        }
                        return true;
                    }

                    // Only endDate changes. defaultEndDate stays fixed, so the picker's limit
                    // remains the one from onCreate across repeated picks.
                    @Override
                    public void onFinish(String dateStr, Object weekPosition) {
                        Logger.info("CC_FISSION", "onSelectFinish: dataStr = " + dateStr);
                        endDate = dateStr;
                        dateChosenCallback.onDateChosen(dateStr);
                    }
                });
                // The picker opens on the current endDate rather than on today.
                dateTimePopWindow.showPopWin(endDate, null);
            }
        });
        // Shows the date computed in onCreate before the user picks one. keyboardImageView is
        // looked up here because the edit listener above uses it only later, when an element is
        // tapped.
        templateEditStepView.setCurrentEndDate(endDate);
        keyboardImageView = (ImageView) findViewById(R.id.keyboardImageView);
        keyboardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the input row brings back the step panel, closes the keyboard, clears
                // focus and moves the edit step to its next item.
                hideKeyboardInput();
                hidePanelAndKeyboard();
                templateEditStepView.scrollToNextItem();
            }
        });
    }

    /**
     * Acts only on the edit page. Elsewhere a call does nothing, so callers need not check the
     * step themselves.
     */
    private void hidePanelAndKeyboard() {
        if (currentStep == STEP_EDIT) {
            KeyboardUtil.hideKeyboard(keyboardPanelLayout);
            refreshTemplateImages();
        }
    }

    /**
     * Clears focus from every text element that has a bind id. It runs when input ends and before
     * each bitmap capture, so the captured images are drawn without a focused element. It needs a
     * parsed model; with none it does nothing.
     */
    private void refreshTemplateImages() {
        if (templateView != null && templateModel != null && templateModel.getTextElements() != null) {
            for (TextElement2 element : templateModel.getTextElements()) {
                if (element.getBindId() != null) {
                    templateView.focusTextElement(element.getBindId(), false);
                }
            }
        }
    }

    /**
     * Each share request first runs saveActivityImage, which reuses the saved file when one
     * exists. Sharing happens only in the completion action, and errors are swallowed, so a failed
     * capture shares nothing.
     */
    private void initTemplateShareStep() {
        templateShareStepView = new TemplateShareStepView(this);
        templateShareStepView.setShareTitle(isPosterType() ? R.string.poster_share_title_text : R.string.fission_invitation_card_share_tip);
        templateShareStepView.setTemplateShareListener(new TemplateShareStepView.ShareTargetListener() {
            @Override
            public void onShareTarget(final Context context, final String target) {
                saveActivityImage().observeOn(RxSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean ready) throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                ShareModel shareModel = new ShareModel();
                                shareModel.imageUrl = activityImagePath;
                                ShareManager.getInstance(context).setShareListener(shareListener);
                                // Only these two target values share. Any other value completes
                                // without action. The analytics differ by type: posters report the
                                // group id and a "type" field, cards a "channel" field.
                                if ("share_wx_moment".equals(target)) {
                                    ShareManager.getInstance(context).shareToWxCircle(FissionInvitationCardActivity.this, shareModel);
                                    if (isPosterType()) {
                                        BiHammer
                                                .INSTANCE
                                                .init2(context, "postershareto_click")
                                                .addParam("groupid", String.valueOf(chargeGroup.getGroupId()))
                                                .addParam("type", "moment")
                                                .addParam("from", "credit")
                                                .flush();
                                    } else {
                                        BiHammer
                                                .INSTANCE
                                                .init2(context, "tocard_share")
                                                .addParam("channel", "moment")
                                                .flush();
                                    }
                                } else if ("share_wx_chat".equals(target)) {
                                    ShareManager.getInstance(context).shareToWxFriend(FissionInvitationCardActivity.this, shareModel);
                                    if (isPosterType()) {
                                        BiHammer
                                                .INSTANCE
                                                .init2(context, "postershareto_click")
                                                .addParam("groupid", String.valueOf(chargeGroup.getGroupId()))
                                                .addParam("type", "wechatfriend")
                                                .addParam("from", "credit")
                                                .flush();
                                    } else {
                                        BiHammer
                                                .INSTANCE
                                                .init2(context, "tocard_share")
                                                .addParam("channel", "wechatfriend")
                                                .flush();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Each call resets the left image, re-enables the right button and sets both button listeners
     * anew, so listeners from an earlier page never linger. The QR slot is rebound every time
     * under the type's bind id: a bundled placeholder asset on the select and edit pages, and the
     * real code on the share page.
     */
    private void goToStep(final int step) {
        currentStep = step;
        stepLeftImage.setVisibility(View.GONE);
        stepRightAction.setEnabled(true);
        stepViewPager.setCurrentItem(step);
        FissionEditItem editItem = new FissionEditItem(isPosterType() ? ITEM_POSTER_QRCODE : ITEM_QRCODE);
        if (step == 0) {
            stepTitle.setText(R.string.fission_step_1_title);
            stepLeftAction.setVisibility(isPosterType() ? View.GONE : View.VISIBLE);
            stepLeftImage.setVisibility(isPosterType() ? View.GONE : View.VISIBLE);
            stepLeftAction.setText(R.string.fission_step_1_left);
            stepRightAction.setText(R.string.fission_step_1_right);
            stepLeftAction.setTextColor(getResources().getColor(R.color.btn_bg));
            stepRightAction.setBackgroundResource(R.drawable.btn_fission_bg_disable);
            // The right button starts disabled on the select page. The updateNextButton call near
            // the end enables it as soon as templateReady is true.
            stepRightAction.setEnabled(false);
            stepLeftAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectRandomTemplate needs at least one template; the select page is only
                    // reached after a successful load, which refuses an empty list.
                    selectRandomTemplate();
                }
            });
            stepRightAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToStep(STEP_EDIT);
                }
            });
            editItem.setUrl("file:///android_asset/fission/fake_qrcode_holder.png");
        } else if (step == 1) {
            stepLeftAction.setVisibility(View.VISIBLE);
            stepTitle.setText(R.string.fission_step_2_title);
            stepLeftAction.setText(R.string.fission_step_2_left);
            stepRightAction.setText(R.string.fission_step_2_right);
            stepLeftAction.setTextColor(getResources().getColor(R.color.btn_bg));
            stepLeftAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToStep(STEP_SELECT);
                }
            });
            stepRightAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCard();
                }
            });
            editItem.setUrl("file:///android_asset/fission/fake_qrcode_holder.png");
        } else if (step == 2) {
            // The share page hides the close icon, and onKeyDown swallows back, so this right
            // button is the only way out. It returns the group and activityImagePath with
            // RESULT_OK.
            closeImageView.setVisibility(View.GONE);
            stepLeftAction.setVisibility(View.GONE);
            stepTitle.setText(R.string.fission_step_3_title);
            stepRightAction.setText(R.string.fission_step_3_right);
            stepRightAction.setBackgroundResource(R.drawable.btn_fission_bg_normal);
            stepLeftAction.setOnClickListener(null);
            stepRightAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deadline event reports the day count between startDate and endDate as
                    // computed by TimeFormatter.daysBetween.
                    BiHammer.INSTANCE.init2(FissionInvitationCardActivity.this, "tocard_deadline").addParam("day", String.valueOf(TimeFormatter.daysBetween(startDate, endDate))).flush();
                    BiHammer.INSTANCE.init2(FissionInvitationCardActivity.this, "tocard_poster").addParam("position", "1").flush();
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_FISSION_GROUP, chargeGroup);
                    intent.putExtra(EXTRA_FISSION_QRCODE_PATH, activityImagePath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            // A local file, from saveQrCode or buildTemplateQrCode, is preferred. Otherwise
            // qrCodeUrl, set by fetchTemplateBind or the create and edit calls, is used; this
            // happens when the screen opens directly on the share page.
            if (!TextUtils.isEmpty(qrCodeImagePath)) {
                editItem.setUrl(qrCodeImagePath);
            } else {
                editItem.setUrl(qrCodeUrl);
            }
        }
        updateNextButton();
        // The QR item is stored in defaultElements as well as bound, so a later applyTemplate
        // draws the same QR source again.
        defaultElements.put(isPosterType() ? ITEM_POSTER_QRCODE : ITEM_QRCODE, editItem);
        templateView.bindData(editItem);
    }

    /**
     * The select and share pages depend only on templateReady. The edit page also needs every
     * required bind id to have text in editedElements that is still non-empty after removing
     * newlines: "\n" alone fails, "a\n" passes. With no element model yet, the button stays
     * disabled.
     */
    private void updateNextButton() {
        if (currentStep == 0) {
            if (templateReady) {
                stepRightAction.setBackgroundResource(R.drawable.btn_fission_bg_normal);
                stepRightAction.setEnabled(true);
            } else {
                stepRightAction.setBackgroundResource(R.drawable.btn_fission_bg_disable);
                stepRightAction.setEnabled(false);
            }
        } else if (currentStep == 1) {
            boolean requiredEdited = true;
            if (templateElementModel != null) {
                for (Integer bindId : templateElementModel.getRequiredTextModelMap().keySet()) {
                    FissionEditItem item = editedElements.get(bindId);
                    if (item == null || TextUtils.isEmpty(item.getText()) || TextUtils.isEmpty(item.getText().replace("\n", ""))) {
                        requiredEdited = false;
                        break;
                    }
                }
            } else {
                requiredEdited = false;
            }
            if (!requiredEdited || !templateReady) {
                stepRightAction.setBackgroundResource(R.drawable.btn_fission_bg_disable);
                stepRightAction.setEnabled(false);
            } else {
                stepRightAction.setBackgroundResource(R.drawable.btn_fission_bg_normal);
                stepRightAction.setEnabled(true);
            }
        } else {
            if (templateReady) {
                stepRightAction.setBackgroundResource(R.drawable.btn_fission_bg_normal);
                stepRightAction.setEnabled(true);
            } else {
                stepRightAction.setBackgroundResource(R.drawable.btn_fission_bg_disable);
                stepRightAction.setEnabled(false);
            }
        }
    }

    /**
     * The price is cast to int, so 19.9 becomes "19". For posters the group name is stored in
     * editedElements under bind id 1200. That puts it into the bad-word check, and the poster
     * create and edit calls read it as customTitle.
     */
    private void loadDefaultElements() {
        if (chargeGroup != null) {
            FissionEditItem priceItem = new FissionEditItem(ITEM_PRICE);
            priceItem.setText(String.valueOf((int) chargeGroup.getPrice()));
            defaultElements.put(ITEM_PRICE, priceItem);
            if (isPosterType()) {
                FissionEditItem nameItem = new FissionEditItem(1200);
                nameItem.setText(chargeGroup.getName());
                editedElements.put(1200, nameItem);
            }
        }
        int userId = AccountLoginManager.getInstance().getUserId();
        String userName = CcAccountStore.getInstance().getUserName();
        String nickName = CcAccountStore.getInstance().getNickName();
        // The nickname falls back to the user name when empty. ITEM_NAME and ITEM_NICKNAME both
        // get the same text.
        nickName = !TextUtils.isEmpty(nickName) ? nickName : userName;
        FissionEditItem nameItem = new FissionEditItem(ITEM_NAME);
        nameItem.setText(nickName);
        defaultElements.put(ITEM_NAME, nameItem);
        FissionEditItem nicknameItem = new FissionEditItem(ITEM_NICKNAME);
        nicknameItem.setText(nickName);
        defaultElements.put(ITEM_NICKNAME, nicknameItem);
        // The cached avatar is used right away. The request below refreshes it from the server,
        // writes it back to CcAccountStore and replaces both avatar entries. The callback does not
        // bind these items to the view, so they reach the template on the next applyTemplate.
        String localUrl = CcAccountStore.getInstance().getAvatar();
        if (!TextUtils.isEmpty(localUrl)) {
            FissionEditItem avatarItem = new FissionEditItem(ITEM_AVATAR);
            avatarItem.setUrl(localUrl);
            defaultElements.put(ITEM_AVATAR, avatarItem);
            FissionEditItem avatarSmallItem = new FissionEditItem(ITEM_AVATAR_SMALL);
            avatarSmallItem.setUrl(localUrl);
            defaultElements.put(ITEM_AVATAR_SMALL, avatarSmallItem);
        }
        ServiceLocator.getInstance().getCouponRepository()
                .fetchHeadInfoById(userId,
                        false,
                        ObserverWrappers.adaptResultListener(new ResultListener<UserHeadInfoVo>() {
                            @Override
                            public void onSuccess(UserHeadInfoVo userHeadInfoVo) {
                                if (userHeadInfoVo != null) {
                                    CcAccountStore.getInstance().setAvatar(userHeadInfoVo.getAvatarUrl());
                                    FissionEditItem avatarItem = new FissionEditItem(ITEM_AVATAR);
                                    avatarItem.setUrl(CcAccountStore.getInstance().getAvatar());
                                    defaultElements.put(ITEM_AVATAR, avatarItem);
                                    FissionEditItem avatarSmallItem = new FissionEditItem(ITEM_AVATAR_SMALL);
                                    avatarSmallItem.setUrl(CcAccountStore.getInstance().getAvatar());
                                    defaultElements.put(ITEM_AVATAR_SMALL, avatarSmallItem);
                                }

                            }

                            @Override
                            public void onFailure(Integer result, String msg) {
                                Logger.info(logTag, "getUserHeadCacheProxy fail result: " + result);
                            }
                        }));
    }

    /**
     * Sizes the loading placeholder and the template frame to the screen, starts the loading
     * animation and downloads the background image. While it runs, templateReady is false and the
     * next button disabled. Success reveals the frame, applies the template and calls
     * listener.onSuccess; failure shows the retry view and calls listener.onFailure. listener may
     * be null.
     */
    private void prepareTemplate(final TemplateModel templateModel, final ResultListener<String> listener) {
        //设置模板容器宽高
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        // Available height is the real display height minus the area below the visible frame.
        // Example: on a 1080 x 2340 screen whose visible frame ends at 2214, navHeight is 126 and
        // windowHeight 2214. At density 3, deltaHeight is 606 px and margin 60 px, so finalHeight
        // = 2214 - 606 - 120 = 1488.
        int navHeight = metrics.heightPixels - frame.bottom;
        int deltaHeight = DensityUtils.dpToPx(getApplicationContext(), 202.0f);
        int windowWidth = metrics.widthPixels;
        int windowHeight = metrics.heightPixels - navHeight;
        int margin = DensityUtils.dpToPx(getApplicationContext(), 20.0f);
        templateWidth = templateModel.getWidth();
        templateHeight = templateModel.getHeight();
        int finalHeight = windowHeight - deltaHeight - margin * 2;
        // The width follows the template's aspect ratio. A 750 x 1334 template gives 750 / 1334 *
        // 1488 = 836.58, truncated to 836. The placeholder's left margin is then (1080 - 836) / 2
        // = 122.
        int finalWidth = (int) (templateModel.getWidth() * 1.0f / templateModel.getHeight() * finalHeight);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = finalWidth;
        params.height = finalHeight;
        params.leftMargin = (windowWidth - finalWidth) / 2;
        params.topMargin = margin;
        params.bottomMargin = margin;
        templateImageLoadingView.setLayoutParams(params);
        templateImageLoadingView.setVisibility(View.VISIBLE);
        templateLoadingImageView.setVisibility(View.VISIBLE);
        templateLoadingAnimation.start();
        templateRefreshView.setVisibility(View.GONE);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.height = windowHeight - deltaHeight;
        templateEditFrame.setLayoutParams(params);
        templateEditFrame.setVisibility(View.GONE);
        templateEditFrame.setClipChildren(false);
        // TemplateView is laid out at the template's native size and scaled, not resized, so its
        // content keeps template coordinates. Here scale = 1488 / 1334, about 1.115. The margins
        // are (1080 - 750) / 2 = 165 and (2214 - 606 - 1334) / 2 = 137, with the default pivot at
        // the view centre. The scaled view therefore covers about 836 x 1488 with its top at 60,
        // on top of the placeholder.
        float scale = finalHeight * 1.0f / templateModel.getHeight();
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params2.width = templateWidth;
        params2.height = templateHeight;
        params2.leftMargin = (windowWidth - templateWidth) / 2;
        params2.topMargin = (windowHeight - deltaHeight - templateHeight) / 2;
        templateView.setLayoutParams(params2);
        templateView.setScaleX(scale);
        templateView.setScaleY(scale);
        Logger.info("CC_FISSION", "windowWidth = " + windowWidth);
        Logger.info("CC_FISSION", "windowHeight = " + windowHeight);
        Logger.info("CC_FISSION", "templateWidth = " + templateWidth);
        Logger.info("CC_FISSION", "templateHeight = " + templateHeight);
        Logger.info("CC_FISSION", "width = " + (templateWidth * scale));
        Logger.info("CC_FISSION", "height = " + (templateHeight * scale));

        // Reset before the download so the next button cannot act on a template whose background
        // is not loaded yet.
        templateReady = false;
        updateNextButton();
        //获取背景图片
        String imageCacheDir = StorageUtils2.getImageCacheDir(this);
        // The background is downloaded into the image cache directory. On success the model points
        // at the local file before applyTemplate binds it.
        Logger.info("CC_FISSION", "downloadTemplateImage start");
        ServiceLocator.getInstance().getCourseListRepository().downloadImage(templateModel.getBackgroundUrl(), imageCacheDir, new ResultListener<String>() {
            @Override
            public void onSuccess(String absolutePath) {
                templateModel.setBackgroundImage(absolutePath);
                templateImageLoadingView.setVisibility(View.GONE);
                templateLoadingImageView.setVisibility(View.GONE);
                templateLoadingAnimation.stop();
                templateRefreshView.setVisibility(View.GONE);
                templateEditFrame.setVisibility(View.VISIBLE);
                templateReady = true;
                updateNextButton();
                applyTemplate();
                Logger.info("CC_FISSION", "downloadTemplateImage success");
                if (listener != null) {
                    listener.onSuccess(absolutePath);
                }
            }

            @Override
            public void onFailure(Integer result, String msg) {
                Logger.info("CC_FISSION", "downloadTemplateImage failure");
                templateImageLoadingView.setVisibility(View.VISIBLE);
                templateLoadingImageView.setVisibility(View.GONE);
                templateLoadingAnimation.stop();
                templateRefreshView.setVisibility(View.VISIBLE);
                templateEditFrame.setVisibility(View.GONE);
                templateReady = false;
                updateNextButton();
                if (listener != null) {
                    listener.onFailure(result, msg);
                }
            }
        });
    }

    private void applyTemplate() {
        //绑定模板
        templateView.setTemplateModel(templateModel);
        //绑定数据
        List<FissionEditItem> editItems = new ArrayList<>();
        // Edited items are listed first and defaults after. Every item from both maps goes to the
        // view and to the edit step's rows.
        editItems.addAll(editedElements.values());
        editItems.addAll(defaultElements.values());
        templateView.bindDataList(editItems);
        templateEditStepView.updateItemTexts(editItems);
        //完成模板，隐藏非必填项
        if (currentStep == STEP_SHARE) {
            // On the share page, optional elements the user never filled are hidden. This matches
            // the captures made by saveTemplateImage and buildTemplateQrCode.
            final List<Integer> hiddenBindIds = getUnboundTemplateIds();
            templateView.showOrHideElement(hiddenBindIds, true);
        }
    }

    /**
     * Before data has loaded, it exits at once. Otherwise it closes the keyboard on the edit page
     * and, if any text changed, asks for confirmation. The dialog's exit button cancels and
     * finishes, and its other button only dismisses. Every branch returns true, so onKeyDown
     * treats back as handled.
     */
    private boolean handleExit() {
        if (!dataLoaded) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        if (currentStep == STEP_EDIT) {
            hidePanelAndKeyboard();
        }
        if (textEdited) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
            builder.setTitle(getString(R.string.invitation_quit_edit))
                    .setTitleSize(getResources().getDimension(R.dimen.cc_group_text_size_18))
                    .setMessage(getString(R.string.invitation_quit_message))
                    .setMessageSize(getResources().getDimension(R.dimen.cc_group_text_size_16))
                    .setCancelText(getString(R.string.invitation_continue_edit))
                    .setCancelSize(getResources().getDimension(R.dimen.cc_group_text_size_17))
                    .setSureText(getString(R.string.exit))
                    .setSureSize(getResources().getDimension(R.dimen.cc_group_text_size_17))
                    .setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onSure(DialogInterface dialog) {
                            dialog.dismiss();
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
            exitDialog = builder.create(this);
            exitDialog.show();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
        return true;
    }

    /**
     * The fetches depend on the launch step: select needs only the template list, edit also needs
     * the saved binding (poster or card variant), and share needs only the binding. concat runs
     * them one after another, so the list is filled before the binding is read. Any error leaves
     * dataLoaded false, so handleExit then exits without a prompt.
     */
    private void loadTemplateData() {
        List<Observable<Boolean>> observables = new ArrayList<>();
        if (currentStep == STEP_SELECT) {
            observables.add(fetchTemplateList());
        } else if (currentStep == STEP_EDIT) {
            observables.add(fetchTemplateList());
            if (isPosterType()) {
                observables.add(fetchPosterTemplateBind());
            } else {
                observables.add(fetchTemplateBind());
            }
        } else if (currentStep == STEP_SHARE) {
            observables.add(fetchTemplateBind());
        } else {
            observables.add(fetchTemplateList());
        }
        Observable
                .concat(observables)
                .observeOn(RxSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .timeout(20L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean ready) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (throwable instanceof RxException) {
                            handleLoadError((RxException) throwable);
                        } else {
                            hideLoading();
                            showRefresh();
                        }
                        dataLoaded = false;
                    }
                }, new Action() {
                    // A launch on the edit page also lands on the select page, with the saved
                    // template preselected by id and the edit step given its disabled style. A
                    // share launch goes straight to the share page and prepares the saved template
                    // again without a listener.
                    @Override
                    public void run() throws Exception {
                        dataLoaded = true;
                        hideLoading();
                        editContainerView.setVisibility(View.VISIBLE);
                        if (currentStep == STEP_SELECT) {
                            goToStep(STEP_SELECT);
                            templateSelectStepView.setTemplateList(templateList);
                            if (templateList.size() > 0) {
                                templateSelectStepView.setSelected(0);
                                templateSelectStepView.refreshList();
                            }
                        } else if (currentStep == STEP_EDIT) {
                            templateSelectStepView.setTemplateList(templateList);
                            int position = 0;
                            // Searches for the saved template's id in the freshly shuffled list.
                            // If nothing matches, position stays 0 and the first template is
                            // selected.
                            for (int i = 0; i < templateList.size(); i++) {
                                FissionTemplateVo templateVo = templateList.get(i);
                                if (templateVo != null) {
                                    if (templateModel.getTemplateId() == templateVo.getTemplateId()) {
                                        position = i;
                                        break;
                                    }
                                }
                            }
                            goToStep(STEP_SELECT);
                            templateSelectStepView.setSelected(position);
                            templateSelectStepView.refreshList();
                            templateEditStepView.setDisabledStyle(true);
                            templateSelectStepView.scrollToItem(position);
                        } else if (currentStep == STEP_SHARE) {
                            goToStep(STEP_SHARE);
                            prepareTemplate(templateModel, null);
                        } else {
                            goToStep(STEP_SELECT);
                            templateSelectStepView.setTemplateList(templateList);
                            if (templateList.size() > 0) {
                                templateSelectStepView.setSelected(0);
                                templateSelectStepView.refreshList();
                            }
                        }
                    }
                });
    }

    /**
     * 获取模板列表
     *
     * @return Observable
     */
    private Observable<Boolean> fetchTemplateList() {
        // Asks the repository for templates, passing 1 and fissionType, with an access token only
        // when logged in. A non-empty result replaces templateList in random order from
        // randomIndices. A null or empty result raises ERROR_TEMPLATE_EMPTY and a failed request
        // ERROR_TEMPLATE_LIST. Every emission checks isDisposed, so a disposed or timed-out chain
        // receives nothing.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.debug("CC_FISSION", "getTemplateListObservable start");
                String accessToken = "";
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    accessToken = CcAccountStore.getInstance().getAccessToken();
                }
                ServiceLocator.getInstance().getCourseListRepository().getFissionTemplates(accessToken, 1, fissionType, new ResultListener<List<FissionTemplateVo>>() {
                    @Override
                    public void onSuccess(List<FissionTemplateVo> templateVos) {
                        if (templateVos != null && templateVos.size() != 0) {
                            List<Integer> indices = randomIndices(templateVos.size());
                            templateList.clear();
                            for (int i : indices) {
                                templateList.add(templateVos.get(i));
                            }
                            if (!emitter.isDisposed()) {
                                Logger.debug("CC_FISSION", "getTemplateListObservable success");
                                emitter.onNext(true);
                                emitter.onComplete();
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                Logger.debug("CC_FISSION", "getTemplateListObservable empty");
                                emitter.onError(new RxException(ERROR_TEMPLATE_EMPTY, ""));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Integer result, String msg) {
                        Logger.info(logTag, "getTemplateList fail result: " + result);
                        if (!emitter.isDisposed()) {
                            Logger.debug("CC_FISSION", "getTemplateListObservable failure");
                            emitter.onError(new RxException(ERROR_TEMPLATE_LIST, ""));
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取模板绑定信息
     *
     * @return Observable
     */
    private Observable<Boolean> fetchTemplateBind() {
        // Without an existing activity it completes at once and adds no data. Otherwise each saved
        // entry becomes an editedElements item keyed by its bindId, -1 when absent, with its url
        // and text. The saved template is parsed into templateModel, and qrCodeUrl is kept for the
        // share page. A null response, a null parse, a JSON error or a failed request each raise
        // ERROR_CODE_BIND.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.debug("CC_FISSION", "getTemplateBindObservable start");
                if (chargeGroup.getActivityVo() != null) {
                    String accessToken = "";
                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                        accessToken = CcAccountStore.getInstance().getAccessToken();
                    }
                    ServiceLocator.getInstance().getCourseListRepository().bindFission(accessToken, chargeGroup.getActivityVo().getActivityId(), new ResultListener<FissionBindVo>() {
                        @Override
                        public void onSuccess(FissionBindVo bindVo) {
                            if (bindVo != null) {
                                try {
                                    qrCodeUrl = bindVo.getQrCode();
                                    JSONArray jsonArray = new JSONArray(bindVo.getBindData());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        FissionEditItem editItem = new FissionEditItem(JsonUtils.optInt(jsonObject, "bindId", -1));
                                        editItem.setUrl(JsonUtils.optString(jsonObject, "url", (String) null));
                                        editItem.setText(JsonUtils.optString(jsonObject, "text", (String) null));
                                        editedElements.put(editItem.getBindId(), editItem);
                                    }
                                    templateModel = TemplateParser.Companion.parserTemplate(bindVo.getTemplateId(), bindVo.getTemplate());
                                    if (templateModel == null) {
                                        if (!emitter.isDisposed()) {
                                            Logger.debug("CC_FISSION", "getTemplateBindObservable failure 1");
                                            emitter.onError(new RxException(ERROR_CODE_BIND, ""));
                                        }
                                    } else {
                                        Logger.debug("CC_FISSION", "getTemplateBindObservable success");
                                        if (!emitter.isDisposed()) {
                                            emitter.onNext(true);
                                            emitter.onComplete();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (!emitter.isDisposed()) {
                                        Logger.debug("CC_FISSION", "getTemplateBindObservable failure 2");
                                        emitter.onError(new RxException(ERROR_CODE_BIND, ""));
                                    }
                                }
                            } else {
                                if (!emitter.isDisposed()) {
                                    Logger.debug("CC_FISSION", "getTemplateBindObservable failure 3");
                                    emitter.onError(new RxException(ERROR_CODE_BIND, ""));
                                }
                            }
                        }

                        @Override
                        public void onFailure(Integer result, String msg) {
                            Logger.info(logTag, "getTemplateList fail result: " + result);
                            if (!emitter.isDisposed()) {
                                Logger.debug("CC_FISSION", "getTemplateBindObservable failure 4");
                                emitter.onError(new RxException(ERROR_CODE_BIND, ""));
                            }
                        }
                    });
                } else {
                    if (!emitter.isDisposed()) {
                        Logger.debug("CC_FISSION", "getTemplateBindObservable skip");
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
            }
        });
    }

    /**
     * 获取海报的绑定信息
     */
    private Observable<Boolean> fetchPosterTemplateBind() {
        // Same shape as fetchTemplateBind, but it reads the group's poster detail through
        // posterApi, using TemplateParser's key names. After each entry, the poster QR, nickname
        // and small avatar ids are removed from editedElements, so those slots keep coming from
        // defaultElements and not from saved data.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "getPosterTemplateBindObservable start");
                        if (chargeGroup.getActivityVo() != null) {
                            // transform wraps the detail call. bind receives the resulting
                            // subscription together with this activity.
                            ResponseTransformsKt.bind(ResponseTransformsKt.transform(posterApi.getPosterDetail(chargeGroup.getGroupId()))
                                    .subscribe(new Consumer<PosterDetailInfo>() {
                                        @Override
                                        public void accept(PosterDetailInfo posterDetailInfo) throws Exception {
                                            if (posterDetailInfo != null) {
                                                try {
                                                    JSONArray jsonArray = new JSONArray(posterDetailInfo.getStructValue());
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        FissionEditItem editItem = new FissionEditItem(JsonUtils.optInt(jsonObject, TemplateParser.Companion.getBIND_ID(), -1));
                                                        editItem.setUrl(JsonUtils.optString(jsonObject, TemplateParser.Companion.getIMAGE_URL(), (String) null));
                                                        editItem.setText(JsonUtils.optString(jsonObject, TemplateParser.Companion.getTEXT(), (String) null));
                                                        editedElements.put(editItem.getBindId(), editItem);
                                                        editedElements.remove(ITEM_POSTER_QRCODE);
                                                        editedElements.remove(ITEM_NICKNAME);
                                                        editedElements.remove(ITEM_AVATAR_SMALL);
                                                    }
                                                    templateModel = TemplateParser.Companion.parserTemplate(posterDetailInfo.getTemplateId(), posterDetailInfo.getStructContent());
                                                    if (templateModel == null) {
                                                        if (!emitter.isDisposed()) {
                                                            Logger.debug("CC_FISSION", "getPosterTemplateBindObservable failure 1");
                                                            emitter.onError(new RxException(ERROR_CODE_BIND, ""));
                                                        }
                                                    } else {
                                                        Logger.debug("CC_FISSION", "getPosterTemplateBindObservable success");
                                                        if (!emitter.isDisposed()) {
                                                            emitter.onNext(true);
                                                            emitter.onComplete();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    if (!emitter.isDisposed()) {
                                                        Logger.debug("CC_FISSION", "getPosterTemplateBindObservable failure 2");
                                                        emitter.onError(new RxException(ERROR_CODE_BIND, ""));
                                                    }
                                                }
                                            } else {
                                                if (!emitter.isDisposed()) {
                                                    Logger.debug("CC_FISSION", "getPosterTemplateBindObservable failure 3");
                                                    emitter.onError(new RxException(ERROR_CODE_BIND, ""));
                                                }
                                            }
                                        }
                                    }, new ApiErrorConsumer(getApplicationContext(), "") {
                                        @Override
                                        public boolean onError(int result, @Nullable String msg) {
                                            if (!emitter.isDisposed()) {
                                                Logger.debug("CC_FISSION", "getPosterTemplateBindObservable failure 4");
                                                emitter.onError(new RxException(ERROR_CODE_BIND, ""));
                                            }
                                            return true;
                                        }
                                    }), FissionInvitationCardActivity.this);
                        } else {
                            if (!emitter.isDisposed()) {
                                Logger.debug("CC_FISSION", "getPosterTemplateBindObservable skip");
                                emitter.onNext(true);
                                emitter.onComplete();
                            }
                        }
                    }
                });
    }

    /**
     * Needs network, then storage permission; if permission is denied, nothing happens. The stages
     * below run strictly in sequence through concat and pass results on through fields, so
     * reordering them breaks the data flow.
     */
    private void saveCard() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.cc_pubres_load_net_error));
            return;
        }
        requestPicturePermission(new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // Card order: bad-word check, template capture to templateImagePath, upload to
                // uploadedImageUrl, create or edit of the activity giving qrCodeUrl, download and
                // bind of the QR, a 50 ms pause, then capture to activityImagePath. Poster order:
                // bad-word check, local QR from the page URL, create or edit of the poster, bind
                // of that QR, the pause, then the capture.
                List<Observable<Boolean>> observables = new ArrayList<>();
                observables.add(checkBadWords());
                Observable<Boolean> createObservable;
                if (isPosterType()) {
                    observables.add(buildTemplateQrCode());
                    createObservable = createPosterActivity();
                    // Editing replaces creating when the group already has an activity.
                    // createFissionActivity and createPosterActivity attach one on success, so a
                    // later save on the same screen takes the edit path.
                    if (chargeGroup != null && chargeGroup.getActivityVo() != null) {
                        createObservable = editPosterActivity();
                    }
                } else {
                    observables.add(saveTemplateImage());
                    observables.add(createUploadTemplateImageObservable());
                    createObservable = createFissionActivity();
                    if (chargeGroup != null && chargeGroup.getActivityVo() != null) {
                        createObservable = editFissionActivity();
                    }
                }
                observables.add(createObservable);
                if (isPosterType()) {
                    observables.add(drawPosterQRCode());
                } else {
                    observables.add(saveQrCode());
                }
                observables.add(waitSwitchQrCode());
                observables.add(saveActivityImage());
                Observable.concat(observables)
                        .subscribeOn(RxSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(@NonNull Disposable disposable) throws Exception {
                                saveLoadingView.setVisibility(View.VISIBLE);
                                saveLoadingAnimation.start();
                            }
                        })
                        .timeout(30L, TimeUnit.SECONDS)
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean success) throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                if (throwable instanceof RxException) {
                                    handleCreateError((RxException) throwable);
                                } else {
                                    ToastUtils.showToast(FissionInvitationCardActivity.this, getString(R.string.fission_create_card_fail));
                                }
                                throwable.printStackTrace();
                                saveLoadingView.setVisibility(View.GONE);
                                saveLoadingAnimation.stop();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                ToastUtils.showToastRes(getApplicationContext(), R.string.invitation_save_card_success);
                                saveLoadingView.setVisibility(View.GONE);
                                saveLoadingAnimation.stop();
                                // Success moves to the share page, where goToStep rebinds the QR
                                // slot with the local file.
                                goToStep(STEP_SHARE);
                            }
                        });
            }

            @Override
            public void permissionDenied() {

            }
        });
    }

    /**
     * The load observables raise only codes 8, 9 and 10. A list or binding failure shows the
     * refresh panel with its retry text, and an empty list shows the empty panel instead.
     */
    private void handleLoadError(RxException throwable) {
        switch (throwable.getResult()) {
            case ERROR_TEMPLATE_LIST:
            case ERROR_CODE_BIND:
                hideLoading();
                showRefresh();
                break;
            case ERROR_TEMPLATE_EMPTY:
                hideLoading();
                hideRefresh();
                showEmpty();
                break;
            default:
                break;
        }
    }

    /**
     * Maps stage failures to toasts: 1 comes from the bad-word check, 2 from a failed template
     * capture or a missing poster QR slot, 3 from the upload, 5 from a create or edit call, and 6
     * from the QR download. An outdated activity also cancels and closes the screen. Codes not
     * listed fall through without a toast.
     */
    private void handleCreateError(RxException throwable) {
        switch (throwable.getResult()) {
            case ERROR_CODE_BAD_WORD:
                ToastUtils.showToast(this, getString(R.string.invitation_contains_sensitive_words));
                break;
            case 2:
                ToastUtils.showToast(this, getString(R.string.fission_create_card_fail));
                break;
            case ERROR_CODE_UPLOAD:
            case 4:
            case 5:
            case 6:
                ToastUtils.showToast(this, getString(R.string.fission_create_card_fail));
                break;
            case ERROR_ACTIVITY_OUTDATED:
                ToastUtils.showToast(this, getString(R.string.fission_outdate_fail));
                setResult(RESULT_CANCELED);
                finish();
                break;
            case ERROR_GROUP_NOT_EXISTS:
                ToastUtils.showToast(this, getString(R.string.poster_group_not_exits));
                break;
            default:
                break;
        }
    }

    /**
     * 检测文本中是否含有敏感词
     *
     * @return Observable
     */
    private Observable<Boolean> checkBadWords() {
        // Joins every non-empty edited text with a trailing space, in map iteration order; "Hi"
        // and "Join" become "Hi Join ". Only the callback kind matters: onSuccess passes whatever
        // Boolean came back, and any onFailure, network errors included, becomes
        // ERROR_CODE_BAD_WORD with the server's message.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        StringBuilder builder = new StringBuilder();
                        for (FissionEditItem editItem : editedElements.values()) {
                            if (!TextUtils.isEmpty(editItem.getText())) {
                                builder.append(editItem.getText()).append(" ");
                            }
                        }
                        Logger.debug("CC_FISSION", "badWordObservable start");
                        ServiceLocator.getInstance().getCourseListRepository().checkText(builder.toString(), new ResultListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean bean) {
                                if (!emitter.isDisposed()) {
                                    Logger.debug("CC_FISSION", "badWordObservable success");
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Integer result, String msg) {
                                if (!emitter.isDisposed()) {
                                    Logger.debug("CC_FISSION", "badWordObservable failure");
                                    emitter.onError(new RxException(ERROR_CODE_BAD_WORD, msg));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 生成活动宣传背景图
     *
     * @return Observable
     */
    private Observable<Boolean> saveTemplateImage() {
        // Captures the image that gets uploaded. Dynamic elements are shown, unbound optional ones
        // hidden and focus cleared before drawing. View.draw renders in the view's own
        // coordinates, so the scale from prepareTemplate does not affect the bitmap, which is
        // exactly the template's width by height. It is saved compressed at quality 80, dynamic
        // elements are hidden again, and an empty path raises code 2.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "saveFissionTemplateImageObservable start");
                        templateView.showOrHideDynamicElement(true);
                        final List<Integer> hiddenBindIds = getUnboundTemplateIds();
                        templateView.showOrHideElement(hiddenBindIds, true);
                        refreshTemplateImages();
                        Bitmap bitmap = Bitmap.createBitmap(templateModel.getWidth(), templateModel.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        templateView.draw(canvas);
                        templateImagePath = ImageFileUtils.saveBitmapCompressed(FissionInvitationCardActivity.this, bitmap, 80);
                        bitmap.recycle();
                        templateView.showOrHideDynamicElement(false);
                        if (!TextUtils.isEmpty(templateImagePath)) {
                            if (!emitter.isDisposed()) {
                                Logger.debug("CC_FISSION", "saveFissionTemplateImageObservable fissionTemplateImagePath = " + templateImagePath);
                                Logger.debug("CC_FISSION", "saveFissionTemplateImageObservable success");
                                emitter.onNext(true);
                                emitter.onComplete();
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                Logger.debug("CC_FISSION", "saveFissionTemplateImageObservable failure");
                                emitter.onError(new RxException(2, ""));
                            }
                        }
                    }
                });
    }

    /**
     * 生成模板的二维码
     */
    private Observable<Boolean> buildTemplateQrCode() {
        // Poster only. Hides unbound optional elements, then finds the image element bound to
        // ITEM_POSTER_QRCODE; if none exists it raises code 2 and stops. Otherwise it encodes the
        // group's page URL, sized to that element's width, black on white with UTF-8 and error
        // level "H", and saves it compressed to qrCodeImagePath.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "handleFissionTemplateObservable start");
                        final List<Integer> hiddenBindIds = getUnboundTemplateIds();
                        templateView.showOrHideElement(hiddenBindIds, true);
                        refreshTemplateImages();
                        TemplateImageModel templateImageModel = null;
                        for (TemplateImageModel imageModel : templateModel.getImageElements()) {
                            if (imageModel.getBindId() == ITEM_POSTER_QRCODE) {
                                templateImageModel = imageModel;
                                break;
                            }
                        }
                        if (templateImageModel == null) {
                            if (!emitter.isDisposed()) {
                                Logger.debug("CC_FISSION", "handleFissionTemplateObservable failure ");
                                emitter.onError(new RxException(2, ""));
                            }
                            return;
                        }
                        Bitmap qrImage = QrCodeEncoder.encode(chargeGroup.getPageUrl(), templateImageModel.getWidth(), "UTF-8", "H", "0"
                                , Color.BLACK, Color.WHITE, null, null, 0.0f);

                        qrCodeImagePath = ImageFileUtils.saveBitmapCompressed(FissionInvitationCardActivity.this, qrImage, 80);
                        qrImage.recycle();
                        if (!emitter.isDisposed()) {
                            Logger.debug("CC_FISSION", "handleFissionTemplateObservable fissionTemplateImagePath = " + templateImagePath);
                            Logger.debug("CC_FISSION", "handleFissionTemplateObservable success");
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }
                });
    }

    /**
     * 上传活动图片
     *
     * @return Observable
     */
    private Observable<Boolean> createUploadTemplateImageObservable() {
        // Uploads templateImagePath to the "ct_program_url" config value plus "/file/v1/upload".
        // The first URL in the response's info list becomes uploadedImageUrl. A missing list, an
        // empty URL or a failed request raises ERROR_CODE_UPLOAD.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "uploadFissionTemplateImageObservable start");
                        final String url = ConfigManager.getInstance().getConfig("ct_program_url") + "/file/v1/upload";
                        ServiceLocator.getInstance().getCourseListRepository().uploadFile(url, templateImagePath, new ResultListener<UploadFileResVo>() {
                            @Override
                            public void onSuccess(UploadFileResVo uploadFileResVo) {
                                boolean success = false;
                                if (uploadFileResVo != null && uploadFileResVo.getInfo() != null && uploadFileResVo.getInfo().size() > 0) {
                                    String uploadedUrl = uploadFileResVo.getInfo().get(0).getUrl();
                                    if (!TextUtils.isEmpty(uploadedUrl)) {
                                        uploadedImageUrl = uploadedUrl;
                                        success = true;
                                    }
                                }
                                if (!success) {
                                    if (!emitter.isDisposed()) {
                                        Logger.debug("CC_FISSION", "uploadFissionTemplateImageObservable failure 1");
                                        emitter.onError(new RxException(ERROR_CODE_UPLOAD, ""));
                                    }
                                } else {
                                    if (!emitter.isDisposed()) {
                                        Logger.debug("CC_FISSION", "uploadFissionTemplateImageObservable success");
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Integer result, String msg) {
                                if (!emitter.isDisposed()) {
                                    Logger.debug("CC_FISSION", "uploadFissionTemplateImageObservable failure 2");
                                    emitter.onError(new RxException(ERROR_CODE_UPLOAD, ""));
                                }
                            }
                        }, null);
                    }
                });
    }

    /**
     * 创建拼团活动
     *
     * @return Observable
     */
    private Observable<Boolean> createFissionActivity() {
        // Sends uploadedImageUrl, the group id (passed twice), startDate, endDate, the bind data
        // JSON, the template id and the group name. The response must carry a URL. On success a
        // new activity record with the returned id and the end date from DateFormatter.toApiDate
        // is attached to chargeGroup, and the URL becomes qrCodeUrl for saveQrCode.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "createFissionActivityObservable start");
                        String accessToken = "";
                        if (AccountLoginManager.getInstance().isLoggedIn()) {
                            accessToken = CcAccountStore.getInstance().getAccessToken();
                        }
                        ServiceLocator.getInstance().getCourseListRepository().createActivity(accessToken, uploadedImageUrl,
                                chargeGroup.getGroupId(), 1, startDate, endDate,
                                3, chargeGroup.getGroupId(), buildBindDataJson(),
                                templateModel.getTemplateId(), chargeGroup.getName(), ObserverWrappers.adaptResultListener(new ResultListener<FissionActivityVo>() {
                                    @Override
                                    public void onSuccess(FissionActivityVo activityVo) {
                                        if (activityVo != null && !TextUtils.isEmpty(activityVo.getUrl())) {
                                            com.quavivik.ralnotor.model.business.group.FissionActivityVo group = new com.quavivik.ralnotor.model.business.group.FissionActivityVo();
                                            group.setActivityId(activityVo.getActivityId());
                                            String date = DateFormatter.toApiDate(endDate);
                                            Logger.info("CC_FISSION", "date = " + date);
                                            group.setEndDate(date);
                                            chargeGroup.setActivityVo(group);
                                            qrCodeUrl = activityVo.getUrl();
                                            Logger.info("CC_FISSION", "fissionTemplateQRCodeUrl = " + qrCodeUrl);
                                            if (!emitter.isDisposed()) {
                                                Logger.debug("CC_FISSION", "createFissionActivityObservable success");
                                                emitter.onNext(true);
                                                emitter.onComplete();
                                            }
                                        } else {
                                            if (!emitter.isDisposed()) {
                                                Logger.debug("CC_FISSION", "createFissionActivityObservable failure 2");
                                                emitter.onError(new RxException(5, ""));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Integer result, String msg) {
                                        if (!emitter.isDisposed()) {
                                            Logger.debug("CC_FISSION", "createFissionActivityObservable failure 1");
                                            // The server results -3250013 and -44502 are reported
                                            // as ERROR_ACTIVITY_OUTDATED and
                                            // ERROR_GROUP_NOT_EXISTS; any other failure becomes
                                            // code 5. The same mapping appears in the other three
                                            // create and edit calls.
                                            if (result == -3250013) {
                                                emitter.onError(new RxException(ERROR_ACTIVITY_OUTDATED, ""));
                                            } else if (result == -44502) {
                                                emitter.onError(new RxException(ERROR_GROUP_NOT_EXISTS, ""));
                                            } else {
                                                emitter.onError(new RxException(5, ""));
                                            }
                                        }
                                    }
                                }));
                    }
                });
    }

    /**
     * 创建海报活动
     */
    private Observable<Boolean> createPosterActivity() {
        // Sends customTitle from editedElements entry 1200, which loadDefaultElements stores for
        // posters, plus the group id, the template id, and a structValue whose QR element carries
        // the page URL. A successful result attaches a record using the poster id as the activity
        // id. qrCodeUrl is not set, because the poster's QR is generated locally.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "createPosterActivityObservable start");
                        Map<String, String> map = new HashMap<>();
                        map.put("customTitle", editedElements.get(1200).getText());
                        map.put("groupId", String.valueOf(chargeGroup.getGroupId()));
                        map.put("structValue", buildStructValue(chargeGroup.getPageUrl()));
                        map.put("templateId", String.valueOf(templateModel.getTemplateId()));
                        ResponseTransformsKt.bind(ResponseTransformsKt.transform(posterApi.createPoster(map)).subscribe(new Consumer<PosterResultInfo>() {
                            @Override
                            public void accept(PosterResultInfo posterResultInfo) throws Exception {
                                if (posterResultInfo != null && posterResultInfo.isSuccess()) {
                                    com.quavivik.ralnotor.model.business.group.FissionActivityVo group = new com.quavivik.ralnotor.model.business.group.FissionActivityVo();
                                    group.setActivityId(posterResultInfo.getPosterId());
                                    chargeGroup.setActivityVo(group);
                                    if (!emitter.isDisposed()) {
                                        Logger.debug("CC_FISSION", "createPosterActivityObservable success");
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    }
                                } else {
                                    if (!emitter.isDisposed()) {
                                        Logger.debug("CC_FISSION", "createPosterActivityObservable failure 2");
                                        emitter.onError(new RxException(5, ""));
                                    }
                                }
                            }
                        }, new ApiErrorConsumer(getApplicationContext(), "") {
                            @Override
                            public boolean onError(int result, @Nullable String msg) {
                                if (!emitter.isDisposed()) {
                                    Logger.debug("CC_FISSION", "createPosterActivityObservable failure 1");
                                    if (result == -3250013) {
                                        emitter.onError(new RxException(ERROR_ACTIVITY_OUTDATED, ""));
                                    } else if (result == -44502) {
                                        emitter.onError(new RxException(ERROR_GROUP_NOT_EXISTS, ""));
                                    } else {
                                        emitter.onError(new RxException(5, ""));
                                    }
                                }
                                return true;
                            }
                        }), FissionInvitationCardActivity.this);
                    }
                });
    }

    /**
     * 修改拼团活动
     *
     * @return Observable
     */
    private Observable<Boolean> editFissionActivity() {
        // Same fields as creation apart from the dates, and it targets the existing activity id. A
        // response URL refreshes qrCodeUrl, which saveQrCode downloads next.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "editFissionActivityObservable start");
                        String accessToken = "";
                        if (AccountLoginManager.getInstance().isLoggedIn()) {
                            accessToken = CcAccountStore.getInstance().getAccessToken();
                        }
                        ServiceLocator.getInstance().getCourseListRepository().editActivity(accessToken, chargeGroup.getActivityVo().getActivityId(),
                                uploadedImageUrl, 3, chargeGroup.getGroupId(),
                                buildBindDataJson(), templateModel.getTemplateId(), chargeGroup.getName(), ObserverWrappers.adaptResultListener(new ResultListener<FissionActivityVo>() {
                                    @Override
                                    public void onSuccess(FissionActivityVo activityVo) {
                                        if (activityVo != null && !TextUtils.isEmpty(activityVo.getUrl())) {
                                            qrCodeUrl = activityVo.getUrl();
                                            Logger.info("CC_FISSION", "fissionTemplateQRCodeUrl = " + qrCodeUrl);
                                            if (!emitter.isDisposed()) {
                                                Logger.debug("CC_FISSION", "editFissionActivityObservable success");
                                                emitter.onNext(true);
                                                emitter.onComplete();
                                            }
                                        } else {
                                            if (!emitter.isDisposed()) {
                                                Logger.debug("CC_FISSION", "editFissionActivityObservable failure 2");
                                                emitter.onError(new RxException(5, ""));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Integer result, String msg) {
                                        if (!emitter.isDisposed()) {
                                            Logger.debug("CC_FISSION", "editFissionActivityObservable failure 1");
                                            if (result == -3250013) {
                                                emitter.onError(new RxException(ERROR_ACTIVITY_OUTDATED, ""));
                                            } else if (result == -44502) {
                                                emitter.onError(new RxException(ERROR_GROUP_NOT_EXISTS, ""));
                                            } else {
                                                emitter.onError(new RxException(5, ""));
                                            }
                                        }
                                    }
                                }));
                    }
                });
    }

    /**
     * 编辑海报活动
     */
    private Observable<Boolean> editPosterActivity() {
        // Sends the same map as createPosterActivity but calls editPoster. chargeGroup's activity
        // record is left as it was.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "editPosterActivityObservable start");
                        Map<String, String> map = new HashMap<>();
                        map.put("customTitle", editedElements.get(1200).getText());
                        map.put("groupId", String.valueOf(chargeGroup.getGroupId()));
                        map.put("structValue", buildStructValue(chargeGroup.getPageUrl()));
                        map.put("templateId", String.valueOf(templateModel.getTemplateId()));
                        ResponseTransformsKt.bind(ResponseTransformsKt.transform(posterApi.editPoster(map)).subscribe(new Consumer<PosterResultInfo>() {
                            @Override
                            public void accept(PosterResultInfo posterResultInfo) throws Exception {
                                if (posterResultInfo != null && posterResultInfo.isSuccess()) {
                                    if (!emitter.isDisposed()) {
                                        Logger.debug("CC_FISSION", "editPosterActivityObservable success");
                                        emitter.onNext(true);
                                        emitter.onComplete();
                                    }
                                } else {
                                    if (!emitter.isDisposed()) {
                                        Logger.debug("CC_FISSION", "editPosterActivityObservable failure 2");
                                        emitter.onError(new RxException(5, ""));
                                    }
                                }
                            }
                        }, new ApiErrorConsumer(getApplicationContext(), "") {
                            @Override
                            public boolean onError(int result, @Nullable String msg) {
                                if (!emitter.isDisposed()) {
                                    Logger.debug("CC_FISSION", "editPosterActivityObservable failure 1");
                                    if (result == -3250013) {
                                        emitter.onError(new RxException(ERROR_ACTIVITY_OUTDATED, ""));
                                    } else if (result == -44502) {
                                        emitter.onError(new RxException(ERROR_GROUP_NOT_EXISTS, ""));
                                    } else {
                                        emitter.onError(new RxException(5, ""));
                                    }
                                }
                                return true;
                            }
                        }), FissionInvitationCardActivity.this);
                    }
                });
    }

    /**
     * 下载二维码图片
     *
     * @return Observable
     */
    private Observable<Boolean> saveQrCode() {
        // Downloads qrCodeUrl into the image cache. On success the local path goes to
        // qrCodeImagePath and is bound to ITEM_QRCODE, so the final capture and the share page
        // show the real code. Failure raises code 6.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "saveFissionQRCodeObservable start");
                        String imageCacheDir = StorageUtils2.getImageCacheDir(FissionInvitationCardActivity.this);
                        ServiceLocator.getInstance().getCourseListRepository().downloadImage(qrCodeUrl, imageCacheDir, new ResultListener<String>() {
                            @Override
                            public void onSuccess(String absolutePath) {
                                qrCodeImagePath = absolutePath;
                                FissionEditItem editItem = new FissionEditItem(ITEM_QRCODE);
                                editItem.setUrl(qrCodeImagePath);
                                templateView.bindData(editItem);

                                if (!emitter.isDisposed()) {
                                    Logger.debug("CC_FISSION", "saveFissionQRCodeObservable success");
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Integer result, String msg) {
                                if (!emitter.isDisposed()) {
                                    Logger.debug("CC_FISSION", "saveFissionQRCodeObservable failure");
                                    emitter.onError(new RxException(6, ""));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 绘制海报二维码
     */
    private Observable<Boolean> drawPosterQRCode() {
        // Binds the local QR from buildTemplateQrCode into the poster slot. It has no failure
        // branch.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "drawPosterQRCodeObservable start");
                        FissionEditItem editItem = new FissionEditItem(ITEM_POSTER_QRCODE);
                        editItem.setUrl(qrCodeImagePath);
                        templateView.bindData(editItem);
                        if (!emitter.isDisposed()) {
                            Logger.debug("CC_FISSION", "drawPosterQRCodeObservable success");
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }
                });
    }

    /**
     * 等待模板的二维码加载完毕
     */
    private Observable<Boolean> waitSwitchQrCode() {
        // Sleeps 50 ms on an ExecutorManager worker, then completes. This gives the template view
        // time after the QR binding before saveActivityImage draws it. An interrupt is printed and
        // the stage still completes.
        return Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.debug("CC_FISSION", "waitSwitchQrCodeObservable start");
                        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (!emitter.isDisposed()) {
                                    Logger.debug("CC_FISSION", "waitSwitchQrCodeObservable success");
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                }
                            }

                        });

                    }
                }).subscribeOn(RxSchedulers.mainThread());
    }

    /**
     * 生成排学宣传活动图片
     *
     * @return Observable
     */
    private Observable<Boolean> saveActivityImage() {
        // subscribeOn the main thread makes the drawing run there, even though concat subscribes
        // right after the previous stage, whose completion may come from a worker thread. Once
        // activityImagePath is set, later calls reuse it without drawing again. Otherwise dynamic
        // elements are hidden, focus is cleared, the bitmap is drawn at native size and saved to a
        // named pictures folder. An empty path raises code 7.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (!TextUtils.isEmpty(activityImagePath)) {
                    if (!emitter.isDisposed()) {
                        Logger.debug("CC_FISSION", "saveFissionActivityImageObservable fissionActivityImagePath has saved.");
                        Logger.debug("CC_FISSION", "saveFissionActivityImageObservable fissionActivityImagePath = " + activityImagePath);
                        Logger.debug("CC_FISSION", "saveFissionActivityImageObservable success");
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                    return;
                }
                Logger.debug("CC_FISSION", "saveFissionActivityImageObservable start");
                templateView.showOrHideDynamicElement(false);
                refreshTemplateImages();
                Bitmap bitmap = Bitmap.createBitmap(templateModel.getWidth(), templateModel.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                templateView.draw(canvas);
                activityImagePath = ImageFileUtils.saveImageFile(FissionInvitationCardActivity.this, bitmap, "RalnoTor_Pictures");
                bitmap.recycle();
                if (TextUtils.isEmpty(activityImagePath)) {
                    if (!emitter.isDisposed()) {
                        Logger.debug("CC_FISSION", "saveFissionActivityImageObservable failure");
                        emitter.onError(new RxException(7, ""));
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        Logger.debug("CC_FISSION", "saveFissionActivityImageObservable fissionActivityImagePath = " + activityImagePath);
                        Logger.debug("CC_FISSION", "saveFissionActivityImageObservable success");
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                }
            }
        }).subscribeOn(RxSchedulers.mainThread());
    }

    /**
     * Returns the optional bind ids that have no edited value. Example: optional {20, 21, 22} and
     * edited {20, 5} give [21, 22], in HashSet iteration order. Needs templateElementModel, which
     * onTemplateChanged sets.
     */
    private List<Integer> getUnboundTemplateIds() {
        final Map<Integer, TextElement2> optionalTextModelMap = templateElementModel.getOptionalTextModelMap();
        final Set<Integer> optionalBindIds = new HashSet<>();
        optionalBindIds.addAll(optionalTextModelMap.keySet());
        optionalBindIds.removeAll(editedElements.keySet());
        final List<Integer> bindIds = new ArrayList<>();
        bindIds.addAll(optionalBindIds);
        return bindIds;
    }

    /**
     * Builds one object per edited item with bindId, text and url. JSONObject.put with a null
     * value removes the key, so an item without text or url simply lacks that field. Returns null
     * if a JSONException is thrown.
     */
    private String buildBindDataJson() {
        JSONArray array = new JSONArray();
        try {
            for (FissionEditItem editItem : editedElements.values()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bindId", editItem.getBindId());
                jsonObject.put("text", editItem.getText());
                jsonObject.put("url", editItem.getUrl());
                array.put(jsonObject);
            }
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建发布海报接口的structValue字段
     *
     * @param qrCodeText 二维码的text
     */
    private String buildStructValue(String qrCodeText) {
        // Text elements come first, then image elements, each taken from templateModel and not
        // from editedElements. The poster QR element carries qrCodeText as its text instead of an
        // image URL; the other images keep their URL. Returns null if a JSONException is thrown.
        JSONArray array = new JSONArray();
        try {
            for (TextElement2 textElement : templateModel.getTextElements()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(TemplateParser.Companion.getBIND_ID(), textElement.getBindId());
                jsonObject.put(TemplateParser.Companion.getTEXT(), textElement.getText());
                array.put(jsonObject);
            }
            for (TemplateImageModel imageModel : templateModel.getImageElements()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(TemplateParser.Companion.getBIND_ID(), imageModel.getBindId());
                if (imageModel.getBindId() == ITEM_POSTER_QRCODE) {
                    jsonObject.put(TemplateParser.Companion.getTEXT(), qrCodeText);
                } else {
                    jsonObject.put(TemplateParser.Companion.getIMAGE_URL(), imageModel.getUrl());
                }
                array.put(jsonObject);
            }
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks for read and write external storage together, since the captured images are written to
     * files. The denial message and the go-to-settings option are configured here, and both
     * outcomes are forwarded to the callback.
     */
    private void requestPicturePermission(final PermissionCallback callback) {
        Logger.info("requestPicturePermission", "requestPicturePermission");
        PermissionItem permissionItem = new PermissionItem("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        permissionItem.settingText(getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(getString(R.string.cc_core_permission_picture_deny_message))
                .deniedButton(getString(R.string.cc_core_permission_cancel));
        PermissionDispatcher.with(this).request(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                Logger.info("requestPicturePermission", "permissionGranted");
                callback.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                Logger.info("requestPicturePermission", "permissionDenied");
                callback.permissionDenied();

            }
        });
    }

    /**
     * The watcher is removed before the field is cleared. Otherwise the clearing setText would
     * reach the edited element and delete its entry from editedElements.
     */
    private void hideKeyboardInput() {
        fakeEditText.setVisibility(View.GONE);
        keyboardPanelLayout.setVisibility(View.GONE);
        fakeInputContainer.setVisibility(View.GONE);
        keyboardImageView.setVisibility(View.GONE);
        stepContainerView.setVisibility(View.VISIBLE);
        fakeEditText.removeTextChangedListener(inputTextWatcher);
        fakeEditText.setHint("");
        fakeEditText.setText("");
    }

    /**
     * Needs a non-empty templateList, because Random.nextInt throws IllegalArgumentException for a
     * bound of zero.
     */
    private void selectRandomTemplate() {
        final int rand = new Random().nextInt(templateList.size());
        Logger.info("CC_FISSION", "Template: random = " + rand);
        templateSelectStepView.setSelected(rand);
        templateSelectStepView.refreshList();
        templateSelectStepView.scrollToItem(rand);
    }

    /**
     * Builds a random permutation of 0 to max - 1. It draws until every index has been seen and
     * keeps only first occurrences. Example for max 3: draws 2, 2, 0, 1 give [2, 0, 1]. A max of 0
     * returns an empty list. The number of draws is not bounded, but the loop ends once all
     * indices appear.
     */
    private static List<Integer> randomIndices(int max) {
        Random r = new Random();
        Set<Integer> s = new HashSet<>();
        List<Integer> list = new ArrayList<>();
        int size = s.size();
        while (size < max) {
            int index = r.nextInt(max);
            s.add(index);
            if (size != s.size()) {
                list.add(index);
            }
            size = s.size();
        }
        return list;
    }

    /**
     * Results passed between saveCard stages. Each is written by one stage and read by a later
     * one, so they are meaningful only after their producer has completed.
     */
    private String uploadedImageUrl;
    private String qrCodeUrl;
    private String qrCodeImagePath;
    private String activityImagePath;
    private String templateImagePath;

    /**
     * Registered on ShareManager before each share. All four callbacks are empty, so share
     * outcomes leave the screen unchanged.
     */
    private ShareManager.ShareListener shareListener = new ShareManager.ShareListener() {
        @Override
        public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {

        }

        @Override
        public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {

        }

        @Override
        public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {

        }

        @Override
        public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {

        }
    };

    /**
     * Serves the three prebuilt step views. instantiateItem returns the view itself, which is why
     * isViewFromObject can compare by identity.
     */
    static class StepPagerAdapter extends PagerAdapter {

        private List<View> views;

        StepPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * When the keyboard shows, the template scroll view scrolls by the y of the first focusable
     * child of the template view. When it hides by any means, the input row closes and focus
     * clears, bringing back the step panel.
     */
    private KeyboardUtil.OnKeyboardShowingListener keyboardListener = new KeyboardUtil.OnKeyboardShowingListener() {
        @Override
        public void onKeyboardShowing(boolean visible) {
            if (visible) {
                fakeEditText.setVisibility(View.VISIBLE);
                for (int i = 0; i < templateView.getChildCount(); i++) {
                    View child = templateView.getChildAt(i);
                    if (child.isFocusable()) {
                        templateScrollView.scrollBy(0, (int) child.getY());
                        break;
                    }
                }
            } else {
                hideKeyboardInput();
                refreshTemplateImages();
            }
        }
    };
    /**
     * Returned by KeyboardUtil.attach and kept so the next edit request can detach it before
     * attaching again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;

    /**
     * Static delegate that calls onCreate on the given activity with the saved state.
     */
    public static void onCreateAspect(FissionInvitationCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Static delegate that calls setContentView with the layout id on the given target.
     */
    public static void setContentViewAspect(FissionInvitationCardActivity activity, FissionInvitationCardActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
