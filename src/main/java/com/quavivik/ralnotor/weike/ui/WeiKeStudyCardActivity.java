/*
 * Shows one lesson as horizontally paged cards. The card list and the lesson detail are fetched
 * together, and a summary card is appended where the learner marks whether the lesson target was
 * reached. currentPosition tracks the page that settled last. Reaching the last content card
 * reports completion, to the server when logged in and to local preferences otherwise. Each
 * settled page restarts a one-second timer that sends the auto-play messages. onStop writes a
 * study record, onDestroy saves the page into preferences unless the lesson was completed, and the
 * next load scrolls back to that page.
 */
package com.quavivik.ralnotor.weike.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.course.common.remote.model.vo.CardListVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CardVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CourseShareVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.ReportCompleteLessonVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.ReportTargetVo;
import com.quavivik.ralnotor.http.model.CommonResultVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.share.ShareReportListener;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.ui.widget.WeiKeCardBottomBarView;
import com.quavivik.ralnotor.weike.ui.widget.WeiKeCardNavigationBarView;
import com.quavivik.ralnotor.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.ActivityRouter;
import app.core.ActivityTransitions;
import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.BIReportBuilder;
import core.PagerAdapterWrapper;
import app.core.ClickThrottle;
import app.core.ConnectivityHelper;
import app.core.CourseApi;
import io.reactivex.disposables.CompositeDisposable;
import app.core.ContentStudyRecord;
import app.core.DataCallback;
import app.core.ErrorConsumer;
import app.core.ExecutorManager;
import app.core.ImagePicker;
import app.core.JsonUtils;
import app.core.CollectionUtils;
import app.core.MessageChannel;
import app.core.PageNavigator;
import app.core.PreferenceStore;
import io.reactivex.functions.BiFunction;
import app.core.RetrofitServiceFactory;
import io.reactivex.Observable;
import app.core.RxSchedulers;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ShareParams;
import app.core.SharePopupDialog;
import app.core.SingleResponseMapper;
import app.core.StudyCardAdapter;
import app.core.TimeFormatter;
import app.core.ToastUtils;
import app.core.WeikeEventBus;
import app.core.WeikeCardEvent;
import app.core.WeikePreferences;
import io.reactivex.functions.Consumer;

/**
 * The activity registers itself as the scroll-stop, click, retry-tip and card-adapter listener, so
 * every pager, bar and card event ends up in one of its own handlers. cards, adapter,
 * selectedPosition and uploadView are declared in BaseCardActivity.
 */
public class WeiKeStudyCardActivity extends BaseCardActivity implements RecyclerViewPager.OnScrollStopListener, View.OnClickListener, CustomTipView.CustomTipViewCallback,
        StudyCardAdapter.CardAdapterCallback {

    protected CourseApi studyService;
    protected CompositeDisposable disposables;
    /**
     * Set from the intent in onCreate, where -1 means no id was passed. It keys every request, the
     * saved positions and the local records.
     */
    private long lessonId;
    private RecyclerViewPager cardPager;
    private LinearLayoutManager layoutManager;

    private CustomTipView failTipView;
    private WeiKeCardNavigationBarView navBar;
    private WeiKeCardBottomBarView bottomBar;

    private View globalLoadingView;

    /**
     * Stays null until loadCards succeeds. trackLessonShow, postStudyEvent,
     * onScrollStopAtPosition, onPlayStarted and onCardReset read it without a check, so they
     * depend on a successful load having happened first.
     */
    private LessonDetailVo lessonDetail;

    /**
     * Index into cards, counting the appended summary card. It starts at 0 and changes only when
     * onDismissed restores a saved page or the pager settles on a new one.
     */
    private int currentPosition;
    /**
     * Created lazily on the first restartAutoPlayTimer call and reused after that. onDestroy
     * cancels it.
     */
    private CountDownTimer autoPlayTimer;

    /**
     * 学习完成已上报，不再重复上报，也不再保存观看位置
     */
    private boolean lessonSubmitted;


    /**
     * The caller's class name is stored under "packageName", and onLessonOpen later reads it to
     * decide how to leave. The enter animation runs only when the context is an Activity.
     */
    public static void start(Context context, long lessonId) {
        Intent intent = new Intent(context, WeiKeStudyCardActivity.class);
        intent.putExtra("packageName", context.getClass().getName());
        intent.putExtra("lessonId", lessonId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ActivityTransitions.enterFromBottomAnim((Activity) context);
        }
    }

    @Override
    protected boolean shouldRestoreUiMode() {
        // Applies the status bar color here and then returns false to the base class.
        setStatusBarColor(getResources().getColor(R.color.cc_weike_bg_color));
        return false;
    }

    @Override
    protected boolean shouldRestoreWindowMode() {
        // Applies the window mode color here and then returns false to the base class.
        setWindowMode(getResources().getColor(R.color.cc_weike_bg_color));
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_weike_activity_study_card);

        // When the extra is missing, the -1 default is the signal. The early return skips
        // bindViews, so disposables stays null, which is why onDestroy checks it.
        lessonId = getIntent().getLongExtra("lessonId", -1L);
        if (lessonId == -1) {
            finish();
            ActivityTransitions.exitToBottomAnim(WeiKeStudyCardActivity.this);
            return;
        }

        // bindViews must run first because every later step uses the views, the service or
        // disposables. loadCards runs last because it shows globalLoadingView and starts the
        // requests.
        bindViews();
        initListeners();
        initViews();
        loadCards();
    }

    @Override
    protected void collectReportParams(HashMap<String, String> params) {
        super.collectReportParams(params);
        // Before the lesson loads, only the base class parameters are reported. The lesson and
        // course ids are added once lessonDetail exists.
        if (lessonDetail == null || params == null) {
            return;
        }

        params.put("lessonid", String.valueOf(lessonId));
        params.put("weikeid", String.valueOf(lessonDetail.getCourseId()));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on every stop, so the study record is written each time the activity leaves the
        // screen, not only when it is destroyed.
        saveStudyRecord();

        // Message 6 and the engine release happen only when another activity is on top of this
        // one.
        if (!ConnectivityHelper.from(WeiKeStudyCardActivity.this).isTopActivity(WeiKeStudyCardActivity.class.getName())) {
            sendMessage(6);
            AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground onStop: " + this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sendMessage(12);

        // disposables is null when onCreate finished early. Clearing it disposes pending requests,
        // so their callbacks no longer touch this activity's views.
        if (disposables != null) {
            disposables.clear();
        }

        // After completion, postStudyEvent has already removed this lesson's saved page. Skipping
        // the save keeps it removed, so the lesson reopens at its first card.
        if (!lessonSubmitted) {
            saveLastPosition();
        }

        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
        }
    }

    private void bindViews() {
        navBar = findViewById(R.id.weike_card_nav_bar_view);
        bottomBar = findViewById(R.id.weike_card_bottom_bar_view);
        cardPager = findViewById(R.id.weike_recyclerviewpager);
        failTipView = findViewById(R.id.weike_fail_tip);
        globalLoadingView = findViewById(R.id.weike_global_loading);
        uploadView = findViewById(R.id.weike_loading);

        // The request service and the disposable container are created here, so loadCards and
        // every report method depend on bindViews having run.
        studyService = RetrofitServiceFactory.create(CourseApi.class);
        disposables = new CompositeDisposable();
    }

    private void initListeners() {
        cardPager.addOnSrcollStopListener(this);
        navBar.setOnSelfClickListener(this);
        bottomBar.setOnSelfClickListener(this);
        failTipView.setOnActionListener(this);

        // 拦截loading蒙层下的触摸事件
        uploadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void initViews() {
        navBar.setBtnShareVisibility(true);
        bottomBar.setBarStyle(WeiKeCardBottomBarView.ShowStyle.STUDY);
        bottomBar.setVisibility(View.GONE);
        failTipView.setVisibility(View.GONE);
        globalLoadingView.setVisibility(View.GONE);
        uploadView.setVisibility(View.GONE);
        currentPosition = 0;
    }

    /**
     * The first call creates the horizontal layout manager and the adapter that wraps cards. Later
     * calls only notify the existing adapter. The method then restores the saved page for this
     * lesson.
     */
    private void onDismissed() {
        if (null == layoutManager) {
            layoutManager = new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false);
            cardPager.setLayoutManager(layoutManager);
        }


        if (adapter == null) {
            adapter = new StudyCardAdapter(this, this, cards, false);
            PagerAdapterWrapper adapterWrapper = new PagerAdapterWrapper(cardPager, adapter);
            cardPager.setAdapter(adapterWrapper);
        } else {
            adapter.notifyDataSetChanged();
        }
        cardPager.setVisibility(View.VISIBLE);

        // 获取该课程之前浏览的位置
        Set<String> list = getSavedPositions();
        if (list != null && list.size() != 0) {
            for (String href : list) {
                // Entries have the form "position&lessonId". For example, "3&1024" means index 3
                // of lesson 1024. The index must also be below the current cards.size(), because
                // the card count may have changed since the entry was saved.
                if (href.split("&")[1].equals(String.valueOf(lessonId))
                        && cards != null && Integer.parseInt(href.split("&")[0]) < cards.size()) {
                    // currentPosition is updated here, before loadCards calls updatePageIndicator
                    // and restartAutoPlayTimer, so both of them read the restored index.
                    currentPosition = Integer.parseInt(href.split("&")[0]);
                    layoutManager.scrollToPosition(currentPosition);
                }

            }
        }
    }

    /**
     * 插入自定义上报学习情况卡片
     */
    private void addStudyCard() {
        // With an empty list nothing is appended. loadCards calls this only with a non-empty list,
        // so a loaded lesson always gains exactly one summary card.
        if (cards == null) {
            cards = new ArrayList<>();
        }
        if (cards.size() == 0) {
            return;
        }
        CardVo card = new CardVo();
        // This card is appended after setCardTypes has run, so its template type 5 is not
        // rewritten to 2.
        card.setCardTempletType(5);
        card.setCardName(lessonDetail.getLessonTarget());
        card.imageUrl = lessonDetail.getCourseInfo().getCoverUrl();
        card.setCoursewareId(lessonDetail.getCourseId());
        // Because audioUrl holds text here, restartAutoPlayTimer relies on its last-index check to
        // avoid starting the timer on this card.
        card.audioUrl = lessonDetail.getCourseInfo().getCourseName(); // 设置课程名
        // useful 优先取服务端最新数据，否则取本地
        int useful = lessonDetail.getAchievementStatus();

        // The local record is consulted only for logged-out users, and only replaces the server
        // value when that value is 0.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            Set<String> saveTargets = getLocalTargets();
            if (saveTargets != null && saveTargets.size() > 0) {
                for (String target : saveTargets) {
                    ReportTargetVo.Record record = JsonUtils.fromJson(target, ReportTargetVo.Record.class);
                    // saveLocalTarget keeps one entry per lesson, so at most one record matches.
                    if (lessonId == record.getLessonId() && useful == 0) {
                        useful = record.getUsefulness();
                    }
                }
            }
        }

        // Usefulness is stored as a decimal string, for example 1 becomes "1", and the adapter
        // reads it back from content.
        card.content = String.valueOf(useful);
        cards.add(card);

        // 内容卡片不超过一张时直接上报学习
        if (cards.size() <= 2) {
            reportStudy();
        }
    }

    private void updateTitle() {
        if (cards == null || cards.size() == 0 || lessonDetail == null) {
            return;
        }
        // The share button is shown again here because loadCards hides it on error and a retry can
        // succeed.
        navBar.setTtitle(lessonDetail.getLessonName());
        navBar.setBtnShareVisibility(true);
    }

    private void updatePageIndicator() {
        if (cards == null || cards.size() == 0 || lessonDetail == null) {
            return;
        }
        // The total includes the summary card. For example, 4 content cards show the total as 5.
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.setCommentNumber(String.valueOf(lessonDetail.getCommentCount()));
        showPageNumber(currentPosition, cards.size());
    }

    private void showPageNumber(int position, int count) {
        // The indicator is 1-based: index 0 of 5 cards displays "1" and "5".
        String firstNumber = String.valueOf(position + 1);
        String secondNumber = String.valueOf(count);
        bottomBar.setPageNumber(firstNumber, secondNumber);
    }

    private void shareLesson(CourseShareVo courseShare) {
        if (courseShare == null) {
            return;
        }

        // Built entirely from the server's share response. The copy text is the title and link
        // joined by one space.
        ShareParams shareParams = new ShareParams();
        shareParams.title = courseShare.getTitle();
        shareParams.description = courseShare.getContent();
        shareParams.imageUrl = courseShare.getImgUrl();
        shareParams.link = courseShare.getShareUrl();
        shareParams.shareType = 108;

        String copyText = shareParams.title + " " + shareParams.link;

        // The report listener carries the lesson id in every case. The course id and title are
        // added only when lessonDetail is present.
        ShareReportListener shareListener = new ShareReportListener(getApplicationContext());
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", "weike");
        params.put("subtype", "lesson");
        params.put("url", courseShare.getShareUrl());
        params.put("lessonid", lessonId);
        // A lesson loaded with no cards has no detail, but its share data still comes by id.
        if (lessonDetail != null) {
            params.put("weikeid", lessonDetail.getCourseId());
            params.put("LessonTitle", lessonDetail.getLessonName());
        }
        shareListener.setExtraParams(params);

        SharePopupDialog shareDialog = new SharePopupDialog.Builder()
                .setActivity(this)
                .setTitle(getString(R.string.cc_weike_share_lesson_title))
                .setShareParams(shareParams)
                .setResultListener(shareListener)
                .setCopyText(copyText)
                .build();
        shareDialog.buildDialog();
        shareDialog.show();

    }


    /**
     * 开启自动播放倒计时
     */
    private void restartAutoPlayTimer(String audioUrl) {
        // A single one-second countdown whose onTick does nothing. onFinish reads currentPosition
        // when it fires, not when it was started.
        if (autoPlayTimer == null) {
            autoPlayTimer = new CountDownTimer(1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    //自动播放音频
                    if (selectedPosition != -1 && currentPosition != selectedPosition) {
                        sendMessage(3);
                        sendMessage(6);
                    }
                    sendMessageWithArg(10, currentPosition);

                    sendMessage(11);
                }
            };
        }
        // Cancelling before every start restarts the full second on each call. When pages are
        // swiped quickly, only the page that stays for a second triggers the messages.
        autoPlayTimer.cancel();
        // The timer is not started when the card has no audio URL or when the current index is the
        // last one, which is the summary card.
        if (!TextUtils.isEmpty(audioUrl) && currentPosition >= 0 && currentPosition != cards.size() - 1) {
            autoPlayTimer.start();
        }
    }

    /**
     * Rewrites the template type to 2 for every card whose type is outside 0, 1 and 2, as decided
     * by isPlayableCard. It reads the cards field through that helper, so it assumes the argument
     * is the same list.
     */
    private void setCardTypes(List<CardVo> cards) {
        if (cards == null || cards.size() == 0) {
            return;
        }

        for (CardVo card : cards) {
            if (isPlayableCard(cards.indexOf(card))) {
                card.setCardTempletType(2);
            }
        }
    }

    /**
     * Returns false for an empty list or a negative index. Otherwise it returns true only for
     * template types other than 0, 1 and 2.
     */
    private boolean isPlayableCard(int position) {
        if (cards == null || cards.size() == 0 || position < 0) {
            return false;
        }
        CardVo card = cards.get(position);
        int type = card.getCardTempletType();
        return type != 0 && type != 2 && type != 1;
    }

    private void reportStudy() {
        // lessonSubmitted lets the completion go out at most once per activity, even when the
        // learner scrolls back and reaches the trigger page again.
        if (!lessonSubmitted) {
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                // postStudyEvent runs straight after the request is started and does not wait for
                // its result. A failed request falls back to local storage inside
                // reportCompleteLesson.
                reportCompleteLesson();
                postStudyEvent();
            } else {
                saveLocalCompletion();
                postStudyEvent();

            }
        }
    }

    private void loadCards() {
        globalLoadingView.setVisibility(View.VISIBLE);
        // zip emits only after both the card list and the lesson detail arrive, so cards and
        // lessonDetail are always assigned together. A failure of either request goes to the
        // ErrorConsumer.
        disposables.add(Observable.zip(
                studyService.batchQueryCards(lessonId, 20, 0).map(new SingleResponseMapper()),
                studyService.getLessonInfo(lessonId, 1).map(new SingleResponseMapper()),
                new BiFunction<CardListVo, LessonDetailVo, Pair<CardListVo, LessonDetailVo>>() {
                    @Override
                    public Pair<CardListVo, LessonDetailVo> apply(CardListVo cardList, LessonDetailVo detail) throws Exception {
                        return new Pair<>(cardList, detail);
                    }
                })
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Pair<CardListVo, LessonDetailVo>>() {
                    @Override
                    public void accept(Pair<CardListVo, LessonDetailVo> pair) throws Exception {
                        globalLoadingView.setVisibility(View.GONE);
                        if (pair.first != null && pair.second != null && pair.first.getItems() != null
                                && pair.first.getItems().size() != 0) {
                            cards = pair.first.getItems();
                            lessonDetail = pair.second;
                            // The order matters. Types are normalized before the summary card is
                            // added, and onDismissed restores currentPosition before the page
                            // indicator and the timer read it.
                            setCardTypes(cards);
                            addStudyCard();
                            onDismissed();
                            updatePageIndicator();
                            updateTitle();
                            if (currentPosition < cards.size()) {
                                CardVo card = cards.get(currentPosition);
                                // convertData runs on the current card before its audioUrl is read
                                // for the auto-play timer.
                                CardVo.convertData(card);
                                restartAutoPlayTimer(card.audioUrl);
                            }
                            reportCourseProgress();
                            trackLessonShow();
                            return;
                        }
                        // Reached when a response, its item list or the detail is null, or when
                        // the list is empty. The not-found tip is shown, and this path does not
                        // set its action text.
                        failTipView.setVisibility(View.VISIBLE);
                        failTipView.setTipImageResource(R.drawable.cc_pubres_not_found);
                        failTipView.setTipText(getResources().getString(R.string.cc_weike_card_study_empty_text));
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(int code, String message) {
                        globalLoadingView.setVisibility(View.GONE);
                        failTipView.setVisibility(View.VISIBLE);
                        navBar.setBtnShareVisibility(false);
                        // For the listed server codes, the not-found image is shown with empty
                        // action text, so no retry is offered. Any other error shows the refresh
                        // action, which goes through onActionClick back into loadCards.
                        if (code == -3150066) {
                            failTipView.setTipActionText("");
                            failTipView.setTipImageResource(R.drawable.cc_pubres_not_found);
                            failTipView.setTipText(getResources().getString(R.string.cc_weike_lesson_off));
                        } else if (code == -3150070 || code == -40402) {
                            failTipView.setTipActionText("");
                            failTipView.setTipImageResource(R.drawable.cc_pubres_not_found);
                            failTipView.setTipText(getResources().getString(R.string.cc_weike_lesson_delete));
                        } else if (code == -3150069) {
                            failTipView.setTipActionText("");
                            failTipView.setTipImageResource(R.drawable.cc_pubres_not_found);
                            failTipView.setTipText(getResources().getString(R.string.cc_weike_delete));
                        } else if (code == -3150067) {
                            failTipView.setTipActionText("");
                            failTipView.setTipImageResource(R.drawable.cc_pubres_not_found);
                            failTipView.setTipText(getResources().getString(R.string.cc_weike_not_found));
                        } else {
                            failTipView.setTipActionText(getResources().getString(R.string.cc_pubres_action_refresh));
                            failTipView.setTipImageResource(R.drawable.cc_pubres_connect_fail);
                            failTipView.setTipText(getResources().getString(R.string.cc_pubres_network_error_tip));
                        }
                    }
                }));
    }


    private void loadShareData() {
        // uploadView is the touch-blocking overlay set up in initListeners. It is hidden on both
        // the success path and the error path.
        uploadView.setVisibility(View.VISIBLE);
        disposables.add(studyService.getCourseShare(lessonId, 2)
                        .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                        .map(new SingleResponseMapper())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Consumer<CourseShareVo>() {
                            @Override
                            public void accept(CourseShareVo courseShareVo) throws Exception {
                                uploadView.setVisibility(View.GONE);
                                if (courseShareVo != null) {
                                    shareLesson(courseShareVo);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                uploadView.setVisibility(View.GONE);
                                ToastUtils.show(WeiKeStudyCardActivity.this, R.string.cc_weike_share_data_fail);
                            }
                        })
        );
    }

    /**
     * Stores this lesson's choice for logged-out users. addStudyCard reads it back on the next
     * load when the server value is 0.
     */
    private void saveLocalTarget(int option) {
        if (lessonDetail == null) {
            return;
        }
        Set<String> saveTargets = getLocalTargets();
        if (saveTargets == null) {
            saveTargets = new HashSet<>();
        }

        ReportTargetVo.Record record = new ReportTargetVo.Record();
        record.setCourseId(lessonDetail.getCourseId());
        record.setLessonId(lessonDetail.getLessonId());
        record.setUsefulness(option);

        // Entries are whole JSON strings. Earlier entries for this lesson are dropped first, so
        // only the latest choice stays in the set.
        Iterator<String> iterator = saveTargets.iterator();
        while (iterator.hasNext()) {
            ReportTargetVo.Record old = JsonUtils.fromJson(iterator.next(), ReportTargetVo.Record.class);
            if (old != null && lessonId == old.getLessonId()) {
                iterator.remove();
            }
        }
        saveTargets.add(JsonUtils.toJson(record));
        // The whole set is serialized and written back on every call.
        WeikePreferences.setLessonTarget(this, JsonUtils.toJson(saveTargets));
    }

    private Set<String> getLocalTargets() {
        String targets = WeikePreferences.getLessonTarget(this);
        // Returns null when nothing parsable is stored, and every caller treats null as an empty
        // set.
        Set<String> sets = JsonUtils.fromJsonWithType(targets, new TypeToken<HashSet<String>>() {
        }.getType());
        return sets;
    }

    /**
     * 保存课程完成记录到本地
     */
    private void saveLocalCompletion() {
        if (lessonDetail == null) {
            return;
        }
        Set<String> saveCompletions = getLocalCompletions();
        if (saveCompletions == null) {
            saveCompletions = new HashSet<>();
        }

        ReportCompleteLessonVo.Record record = new ReportCompleteLessonVo.Record();
        record.setCourseId(lessonDetail.getCourseId());
        record.setLessonId(lessonDetail.getLessonId());
        // Entries are serialized records held in a HashSet, so an identical string is not added
        // twice.
        saveCompletions.add(JsonUtils.toJson(record));
        WeikePreferences.setLessonComplete(this, JsonUtils.toJson(saveCompletions));
    }

    private Set<String> getLocalCompletions() {
        String completions = WeikePreferences.getLessonComplete(this);
        Set<String> sets = JsonUtils.fromJsonWithType(completions, new TypeToken<HashSet<String>>() {
        }.getType());
        return sets;
    }

    /**
     * 保存课程学习的观看位置
     */
    private void saveLastPosition() {
        // The page is not saved on the last content card or the summary card. For example, with 10
        // cards, indexes 0 to 7 are saved and 8 or 9 leave the set unchanged.
        if (currentPosition < 0 || cards == null || currentPosition >= cards.size() - 2) {
            return;
        }
        Set<String> list = getSavedPositions();
        if (list == null) {
            list = new HashSet<>();
        }
        if (list.size() != 0) {
            //移除旧记录
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String href = iterator.next();
                if (href.split("&")[1].equals(String.valueOf(lessonId))) {
                    iterator.remove();
                }
            }
        }

        //添加新记录
        list.add(new StringBuilder(currentPosition + "&" + lessonId).toString());
        WeikePreferences.setStudyCardLastPosition(this, JsonUtils.toJson(list));

    }

    private Set<String> getSavedPositions() {
        String positions = WeikePreferences.getStudyCardLastPosition(WeiKeStudyCardActivity.this);
        Set<String> list = JsonUtils.fromJsonWithType(positions, new TypeToken<HashSet<String>>() {
        }.getType());
        return list;
    }

    private void clearSavedPositions() {
        // Uses the same removal loop as saveLastPosition without adding anything. The set is
        // written back even when no entry matched.
        if (currentPosition < 0) {
            return;
        }
        Set<String> list = getSavedPositions();
        if (list == null) {
            return;
        }
        if (list.size() != 0) {
            //移除旧记录
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String href = iterator.next();
                if (href.split("&")[1].equals(String.valueOf(lessonId))) {
                    iterator.remove();
                }
            }
        }
        WeikePreferences.setStudyCardLastPosition(this, JsonUtils.toJson(list));
    }

    private void postStudyEvent() {
        // The flag is set before anything else, so later reportStudy calls and onDestroy treat the
        // lesson as finished.
        lessonSubmitted = true;

        clearSavedPositions();

        // Reads lessonDetail without a check. Both reportStudy call sites run only after a
        // successful load.
        WeikeCardEvent event = new WeikeCardEvent(lessonDetail.getCourseId(), lessonDetail.getLessonId());
        WeikeEventBus.getInstance().postCardEvent(event);
    }

    private void trackLessonShow() {
        BIReportBuilder.create().initEvent(this, "WeikeLesson_show")
                .addParam("weikeid", lessonDetail.getCourseId())
                .addParam("lessonid", lessonId)
                .sendEvent();
    }

    /**
     * 上报学习目标
     */
    private void reportTarget(int option) {
        if (lessonDetail == null) {
            return;
        }

        // Only used for logged-in users. A server response is ignored, and a failure only shows a
        // toast, with no local fallback.
        ReportTargetVo targetVo = new ReportTargetVo();
        ReportTargetVo.Record record = new ReportTargetVo.Record();
        record.setCourseId(lessonDetail.getCourseId());
        record.setLessonId(lessonDetail.getLessonId());
        record.setUsefulness(option);

        List<ReportTargetVo.Record> records = new ArrayList<>();
        records.add(record);
        targetVo.setRecordList(records);
        disposables.add(studyService.submitTarget(targetVo)
                .map(new SingleResponseMapper())
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<CommonResultVo<Boolean>>() {
                    @Override
                    public void accept(CommonResultVo<Boolean> booleanCommonResultVo) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.show(WeiKeStudyCardActivity.this, R.string.cc_weike_card_target_submit_error_text);
                    }
                }));
    }

    private void reportCourseProgress() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courseId", lessonDetail.getCourseId());
        params.put("lessonId", lessonId);
        // Sent once per successful load. Both the result and any error are ignored.
        disposables.add(studyService.reportUvStatistics(params)
                .map(new SingleResponseMapper())
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<CommonResultVo<Boolean>>() {
                    @Override
                    public void accept(CommonResultVo<Boolean> r) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * 上报课程学习完成状态
     */
    private void reportCompleteLesson() {
        if (lessonDetail == null) {
            return;
        }

        ReportCompleteLessonVo completeVo = new ReportCompleteLessonVo();

        ReportCompleteLessonVo.Record record = new ReportCompleteLessonVo.Record();
        record.setCourseId(lessonDetail.getCourseId());
        record.setLessonId(lessonDetail.getLessonId());

        List<ReportCompleteLessonVo.Record> records = new ArrayList<>();
        records.add(record);
        completeVo.setRecordList(records);
        disposables.add(studyService.reportFinishLesson(completeVo)
                .map(new SingleResponseMapper())
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<CommonResultVo<Boolean>>() {
                    @Override
                    public void accept(CommonResultVo<Boolean> booleanCommonResultVo) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the server call fails, the completion is kept in local preferences
                        // the same way logged-out completions are.
                        saveLocalCompletion();
                    }
                }));
    }

    private void saveStudyRecord() {
        // Nothing is written until a load has produced cards and a lesson with course info.
        if (CollectionUtils.isEmpty(cards) || lessonDetail == null || lessonDetail.getCourseInfo() == null) {
            return;
        }

        if (AccountLoginManager.getInstance().isLoggedIn()) {
            uploadStudyRecord();
        } else {
            saveLocalStudyRecord();
        }

        MessageChannel channel = ServiceRegistry.getInstance().get(MessageChannel.class);
        if (channel != null) {
            // Listeners on the registered MessageChannel are cleared whichever path wrote the
            // record.
            channel.clearListeners();
        }

    }

    /**
     * 上传已登录用户的学习记录
     */
    private void uploadStudyRecord() {
        ContentStudyRecord studyRecord = new ContentStudyRecord();
        studyRecord.setParentId(cards.size() - 1); // 课程的总页数
        studyRecord.setContentId(lessonId); // 课程lessonId
        studyRecord.setContentType(3);
        // Stores the page number with the summary card not counted. With 10 cards, index 4 gives 5
        // and index 9 gives 9. parentId above holds 9, the number of content pages.
        studyRecord.setStudyTime(currentPosition == cards.size() - 1 ? currentPosition : currentPosition + 1);// 学习位置
        studyRecord.setContentDuration(lessonDetail.getCourseId()); // 上传课程的课程id

        List<ContentStudyRecord> studyRecords = new ArrayList<>();
        studyRecords.add(studyRecord);

        String accessToken = "";
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            accessToken = CcAccountStore.getInstance().getAccessToken();
        }

        // Success and failure callbacks are both empty, so the result of the upload is not used.
        ServiceLocator.getInstance().getCacheRepository().batchUpdatePrograms(accessToken, studyRecords, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onFailure(Integer errCode, String errMsg) {
            }
        });

    }


    /**
     * 保存未登录学习情况记录到本地缓存
     */
    private void saveLocalStudyRecord() {
        StudyRecordVo studyRecord = new StudyRecordVo();
        // Unlike uploadStudyRecord, the page count goes in contentDuration and the course id in
        // parentId.
        studyRecord.setContentDuration(cards.size() - 1); // 课程的总页数
        studyRecord.setContentId(lessonId); // 课程lessonId
        studyRecord.setContentType(3);
        studyRecord.setStudyTime(currentPosition == cards.size() - 1 ? currentPosition : currentPosition + 1);// 学习位置
        studyRecord.setParentId(lessonDetail.getCourseId()); // 导览id
        studyRecord.setParentName(lessonDetail.getCourseInfo().getCourseName()); // 导览名称
        studyRecord.setCoverUrl(lessonDetail.getCourseInfo().getCoverUrl()); // 导览封面
        studyRecord.setContentDelete(0);
        studyRecord.setContentName(lessonDetail.getLessonName()); // 课名
        // The creation time comes from PreferenceStore's current local time, formatted by
        // TimeFormatter.
        studyRecord.setCreatedTime(TimeFormatter.formatTime(PreferenceStore.getInstance().getCurrentLocalTime()));
        studyRecord.setGroupId(0);
        studyRecord.setContentStatus(4);

        ServiceLocator.getInstance().getCacheRepository().saveRecord(studyRecord);
    }

    private void trackTargetCompleted(boolean achevied) {
        // The "opition" key is sent as spelled, with 1 when the target was reached and 0
        // otherwise.
        BIReportBuilder.create().initEvent(this, "WeikeLesson_completed_target")
                .addParam("weikeid", lessonDetail.getCourseId())
                .addParam("lessonid", lessonId)
                .addParam("LessonTitle", lessonDetail.getLessonName())
                .addParam("opition", achevied ? 1 : 0)
                .sendEvent();
    }

    /**
     * 预览
     */
    private void previewImage(String url) {
        // Does nothing when no ImagePicker is registered. Otherwise it opens a one-image list with
        // that image as the current one.
        ImagePicker imagePicker = ServiceRegistry.getInstance().get(ImagePicker.class);
        if (imagePicker != null) {
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(url);
            imagePicker.pickImages(this, url, imgs, false);
        }
    }

    @Override
    public void onScrollStopAtPosition(int position) {
        // A repeated callback for the same page is ignored, so completion reports, events and the
        // timer restart are not repeated for it.
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;

        // With 5 cards, settling on index 3, the last content card, reports completion, and
        // settling on index 4, the summary card, sends the completed-show event.
        if (position == cards.size() - 2) {
            reportStudy();
        }

        if (position == cards.size() - 1) {
            BIReportBuilder.create().initEvent(this, "WeikeLesson_completed_show")
                    .addParam("weikeid", lessonDetail.getCourseId())
                    .addParam("lessonid", lessonId)
                    .addParam("LessonTitle", lessonDetail.getLessonName())
                    .sendEvent();
        }

        showPageNumber(currentPosition, cards.size());

        // Message 6 is sent on every page change before the timer is restarted for the new card.
        sendMessage(6);
        restartAutoPlayTimer(cards.get(position).audioUrl);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped for all three buttons.
        if (ClickThrottle.isTooSoon()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
            ActivityTransitions.exitToBottomAnim(WeiKeStudyCardActivity.this);
        } else if (id == R.id.iv_share) {
            loadShareData();
        } else if (id == R.id.weike_tv_comment_number) {
            ActivityRouter activityRouter = ServiceRegistry.getInstance().get(ActivityRouter.class);
            if (activityRouter != null) {
                // Opens the chat with the lesson creator's id and lesson name. The event is sent
                // only when an ActivityRouter is registered.
                activityRouter.openChat(this, "2", lessonDetail.getCreateUserId(), lessonId, lessonDetail.getLessonName());
                BIReportBuilder.create().initEvent(this, "WeikeLesson_message")
                        .addParam("weikeid", lessonDetail.getCourseId())
                        .addParam("lessonid", lessonId)
                        .addParam("LessonTitle", lessonDetail.getLessonName())
                        .sendEvent();
            }
        }
    }

    @Override
    public void onActionClick() {
        // Retry hides the tip and runs the same load as onCreate. onDismissed reuses the adapter
        // if one was already made.
        failTipView.setVisibility(View.GONE);

        loadCards();
    }

    @Override
    public void onItemChildClick(View view, int position) {
        if (cards == null || position >= cards.size()) {
            return;
        }

        final int id = view.getId();
        if (id == R.id.weike_item_audio_play_view) {
            // 切换到其他卡片播放时先停止当前播放
            if (selectedPosition != -1 && position != selectedPosition) {
                sendMessage(3);
                sendMessage(6);
            }
            // The tapped card's position is used here, not currentPosition, so tapping play on a
            // page other than the current one is allowed.
            sendMessageWithArg(10, position);

            sendMessage(11);
        } else if (id == R.id.weike_item_lessons_reached_anim_view) {
            // Logged-in users report to the server and others save locally. The reached event is
            // sent in both cases.
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                reportTarget(1);
            } else {
                saveLocalTarget(1);
            }
            trackTargetCompleted(true);

        } else if (id == R.id.weike_item_lessons_not_reached_anim_view) {
            // Same branching as the reached button, with option 0 and a not-reached event.
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                reportTarget(0);
            } else {
                saveLocalTarget(0);
            }
            trackTargetCompleted(false);
        }
    }

    @Override
    public void onItemImageClick(View view, int position) {
        // Positions at or past the end of the list are ignored before the base class's getCard is
        // called.
        if (cards == null || position >= cards.size()) {
            return;
        }
        CardVo card = getCard(position);
        previewImage(card.imageUrl);
    }

    @Override
    public void onPageChanged(int position) {

    }

    @Override
    public void onLessonOpen(long courseId) {
        // Negative course ids are ignored. Without a caller name from start(), the activity stays
        // open.
        if (courseId < 0) {
            return;
        }

        String from = getIntent().getStringExtra("packageName");
        if (TextUtils.isEmpty(from)) {
            return;
        }

        // When opened from WeikeInfoForStudentActivity, this only finishes with the exit
        // animation. From any other caller, it finishes and asks the registered PageNavigator to
        // close the page for that course id.
        if (from.contains(WeikeInfoForStudentActivity.class.getName())) {
            finish();
            ActivityTransitions.exitToBottomAnim(WeiKeStudyCardActivity.this);
        } else {
            finish();
            PageNavigator pageNavigator = ServiceRegistry.getInstance().get(PageNavigator.class);
            if (pageNavigator != null) {
                pageNavigator.closePage(this, courseId);
            }
        }
    }

    @Override
    protected void onPlayStarted() {
        //课程音频播放中状态上报
        BIReportBuilder.create().initEvent(this, "WeikeLesson_audio")
                .addParam("weikeid", lessonDetail.getCourseId())
                .addParam("lessonid", lessonId)
                .addParam("LessonTitle", lessonDetail.getLessonName())
                .addParam("state", "ToPlay")
                .sendEvent();

    }

    @Override
    protected void onCardReset() {
        // The matching "ToStop" audio event, with the same parameters as onPlayStarted.
        BIReportBuilder.create().initEvent(this, "WeikeLesson_audio")
                .addParam("weikeid", lessonDetail.getCourseId())
                .addParam("lessonid", lessonId)
                .addParam("LessonTitle", lessonDetail.getLessonName())
                .addParam("state", "ToStop")
                .sendEvent();
    }

    // Body of onCreate, run through the aspect's closure
    public static void onCreateAspect(WeiKeStudyCardActivity activity, android.os.Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        // Passes the bundle to the given activity's onCreate. The join point is not read.
        activity.onCreate(savedInstanceState);
    }

    // The setContentView call, run through the aspect's closure
    public static void setContentViewAspect(WeiKeStudyCardActivity activity, WeiKeStudyCardActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        // Calls setContentView on target, not on activity. The join point is not read.
        target.setContentView(layoutResID);
    }
}
