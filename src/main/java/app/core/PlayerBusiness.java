/*
 * Holds the playback state of one lesson as a single shared object. It parses lesson content, from
 * a courseware model or an XML string, into a LessonInfo and hands it to StoryHistoryManager. It
 * then builds millisecond page timelines from that manager's current page list, which drive
 * time-to-page lookups and the question, summary and widget checks; those checks combine parsed
 * page data with answer state from PlayStateManager. Completion rules depend on lesson version,
 * lessonDuration and extraStudyTime, and progress is stored as JSON in SettingsStore under keys
 * built from the current item's user and lesson ids. setItems must come before loading, because
 * parsePages writes the version and media type onto the current item and otherwise returns
 * PLAYER_CANCELED.
 */
package app.core;

import android.media.SoundPool;
import android.text.TextUtils;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PageType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.TimerElementInfo;
import com.quavivik.ocs.player.djinni.WidgetElementInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageInfo;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.ui.page.BasePageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerBusiness {

    private static final String TAG = "OCSPlayerBusiness";

    /**
     * Study-time thresholds in milliseconds: 180000 ms is three minutes and 1800000 ms is thirty
     * minutes. isStudyTimeReached and isCompletedFifthVersion compare lessonDuration and study
     * time against them.
     */
    private static final int SHORT_STUDY_LIMIT_MS = 180000;
    private static final int LONG_STUDY_LIMIT_MS = 1800000;

    /**
     * Passed as the priority argument of SoundPool.play in playSound.
     */
    private static final int DEFAULT_FLAG = 1;

    /**
     * Created on the first getInstance call; every caller then shares the lesson state held in
     * these fields.
     */
    private static PlayerBusiness sInstance = null;
    private int stepIndex;
    /**
     * The page that isCurrentQuestionPage, isCurrentSummaryPage, hasSummaryControl,
     * isNavigationBlocked and saveProgress work on; it is only changed through setPageIndex.
     */
    private int pageIndex;
    private boolean isReleased;
    private LessonInfo lessonInfo;

    /**
     * Lesson length in milliseconds, set from outside; it is measured against the millisecond
     * limits above and reset to 0 by reset and release.
     */
    public long lessonDuration;
    /**
     * Study time gathered in this session. getTotalStudyTime2 adds it to the stored total, and
     * saveProgress adds it to the saved play data, as it does userStudyTime.
     */
    private int extraStudyTime;
    private int userStudyTime;

    /**
     * Count of questions, rebuilt by parsePages; in mode 2 a single question page can add several.
     */
    private int questionCount;

    /**
     * Indexes into StoryHistoryManager's current page list; parsePages clears and refills these
     * lists and maps in place.
     */
    private List<Integer> questionPageIndexes = new ArrayList<>();
    private List<Integer> summaryPageIndexes = new ArrayList<>();
    public List<OCSPageInfo> pageInfos = new ArrayList<>();
    private Map<Integer, QuestionElementInfo> questionElements = new HashMap<>();
    /**
     * Keyed by a timer's stop time in milliseconds, with its countdown in milliseconds as the
     * value.
     */
    private Map<Long, Integer> timerCountdowns = new HashMap<>();
    /**
     * Holds "3", "4" or "5" once parsePages has seen a lesson of that version.
     */
    private String lessonVersion;

    private SoundPool soundPool;

    /**
     * Ids returned by SoundPool.load in initSoundPool; playFeedbackSound picks one by answer
     * result.
     */
    private int rightSoundId;
    private int wrongSoundId;

    private List<OCSItemEntity> items;
    /**
     * Position in items; getCurrentItem falls back to the first item when this is out of range.
     */
    private int itemIndex;
    private BasePageView pageView;
    private OCSPlayerCallback playerCallback;
    private CoursewareModel courseware;

    /**
     * The first call creates the instance and later calls return that same object.
     */
    public static PlayerBusiness getInstance() {
        if (sInstance == null) {
            synchronized (PlayerBusiness.class) {
                sInstance = new PlayerBusiness();
            }
        }
        return sInstance;
    }

    private PlayerBusiness() {

    }

    /**
     * Parses courseware.content only when no lessonInfo is held, so a lesson already set by
     * setLessonInfo or by an earlier load is reused, and loadCourseware must be called first.
     * Returns DATA_PARSE_ERROR when nothing is held and the content is empty or does not parse.
     * Otherwise it returns the result of parsePages, which is 0 on success.
     */
    public int loadLessonFromContent() {
        // The feedback sound pool is rebuilt on every load, before any page can play a sound.
        initSoundPool();

        if (lessonInfo == null) {
            if(courseware != null && !TextUtils.isEmpty(courseware.content)) {
                lessonInfo = DocumentParser.parseLessonInfoFromSource(courseware.content);
                if (lessonInfo == null) {
                    return OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
                }
            }

            if (lessonInfo == null) {
                return OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
            }
        }

        if (lessonInfo == null) {
            return OCSPlayerErrors.PLAYER_CANCELED.toIntValue();
        }

        // The history manager must receive the lesson before parsePages runs, because parsePages
        // reads its current page list.
        StoryHistoryManager.getInstance().setLesson(lessonInfo);

        // Global variables are only replaced when the lesson defines a list; otherwise
        // VariableManager keeps what it had.
        if (lessonInfo.getGlobalVariableList() != null) {
            VariableManager.getInstance().setVariables(lessonInfo.getGlobalVariableList());
        }

        return parsePages();
    }

    public void loadCourseware(CoursewareModel model) {
        this.courseware = model;
    }

    public CoursewareModel getCourseware() {
        return courseware;
    }

    /**
     * Same flow as loadLessonFromContent but from raw XML, with baseFileUri given to the parser.
     * An empty source returns -2 before anything is parsed. Unlike loadLessonFromContent, it does
     * not pass global variables to VariableManager.
     */
    public int loadLesson(String xmlSource, String baseFileUri) {
        initSoundPool();
        int errCode = 0;
        if (TextUtils.isEmpty(xmlSource)) {
            return -2;
        }

        if (lessonInfo == null) {
            lessonInfo = DocumentParser.parseLessonInfo(xmlSource, baseFileUri);
            if (lessonInfo == null) {
                return OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
            }
        }

        if (lessonInfo == null) {
            return OCSPlayerErrors.PLAYER_CANCELED.toIntValue();
        }

        StoryHistoryManager.getInstance().setLesson(lessonInfo);

        errCode = parsePages();

        return errCode;
    }

    /**
     * Scans the pages built so far from last to first and returns the latest one whose end time
     * equals the given millisecond value, or null. parsePages uses it to detect a page that starts
     * exactly where an earlier one ended.
     */
    private OCSPageInfo findPageByEndTime(int endTime) {
        OCSPageInfo lastPageInfo = null;
        for (int i = pageInfos.size() - 1; i >= 0; i--) {
            OCSPageInfo pageInfo = pageInfos.get(i);
            if (endTime == pageInfo.endTime) {
                lastPageInfo = pageInfo;
                break;
            }
        }

        return lastPageInfo;
    }

    /**
     * Rebuilds the page tables from StoryHistoryManager's current page list without parsing the
     * lesson again.
     */
    public int reloadPages() {
        pageInfos.clear();
        questionPageIndexes.clear();
        summaryPageIndexes.clear();
        questionElements.clear();
        questionCount = 0;
        timerCountdowns.clear();
        return parsePages();
    }

    /**
     * Builds one OCSPageInfo per page with whole-millisecond bounds and collects question, summary
     * and timer data along the way. It then records the lesson version and media type on the
     * current item. Returns 0, or PLAYER_CANCELED when there is no current item.
     */
    private int parsePages() {
        questionPageIndexes.clear();
        summaryPageIndexes.clear();
        pageInfos.clear();
        questionElements.clear();
        timerCountdowns.clear();
        questionCount = 0;
        List<PageInfo> pages = StoryHistoryManager.getInstance().getCurrentPageList();
        // For fourth-version lessons this method appends a null marker to the shared page list.
        // Removing a trailing null first stops repeated calls from stacking markers and keeps the
        // loop below from dereferencing it.
        if (pages != null && !pages.isEmpty() && pages.get(pages.size() - 1) == null) {
            pages.remove(pages.size() - 1);
        }
        int start = 0;
        int end = 0;
        boolean isQuestionPage = false;
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                PageInfo pageInfo = pages.get(i);
                if (pageInfo.getType() == PageType.QUESTION) {
                    isQuestionPage = true;
                } else {
                    isQuestionPage = false;
                }

                // Seconds become rounded milliseconds; for example 12.3456 s becomes 12346 ms.
                start = (int) Math.round(pageInfo.getStartTime() * 1000.0);
                end = (int) Math.round(pageInfo.getEndTime() * 1000.0);

                // Non-question pages are nudged off shared boundary milliseconds. If an earlier
                // page ends where this one starts, start moves up by 1. If the next page is a
                // question page starting where this one ends, end moves down by 1. For example, a
                // page from 0 to 5000 followed by a question at 5000 ends at 4999.
                // findPageByEndTime only sees pages already added.
                if (!isQuestionPage) {
                    OCSPageInfo ocsLastPageInfo = findPageByEndTime(start);
                    if (ocsLastPageInfo != null) {
                        start += 1;
                    }

                    if (i < pages.size() - 1) {
                        PageInfo nextPageInfo = pages.get(i + 1);

                        boolean isNextIsQuestionPage = false;
                        if (nextPageInfo.getType() == PageType.QUESTION) {
                            isNextIsQuestionPage = true;
                        }
                        int nextPageStartTime = (int) Math.round(nextPageInfo.getStartTime() * 1000.0);
                        if (isNextIsQuestionPage && end == nextPageStartTime) {
                            end -= 1;
                        }

                    }
                }

                // Every page with widgets is recorded here, whatever its PageType.
                if (hasWidgets(pageInfo)) {
                    summaryPageIndexes.add(i);
                }

                // Keeps a page squeezed by both adjustments from ending before it starts. For
                // example, 5000 to 5000 would become 5001 to 4999 and is clamped to 5001 to 5001.
                if (end < start) {
                    end = start;
                }
                pageInfos.add(new OCSPageInfo(i, start, end));

                if (isQuestionPage) {
                    questionPageIndexes.add(i);
                    questionElements.put(i, pageInfo.getQuestionEleInfo());

                    QuestionElementInfo questionElementInfo = pageInfo.getQuestionEleInfo();
                    // In mode 2, each entry of the question items map counts as a question; in any
                    // other mode the page counts as one. The mode is compared through its string
                    // form.
                    if ("2".equals(String.valueOf(questionElementInfo.getMode()))) {
                        questionCount += questionElementInfo.getQuestionItemsMap().size();
                    } else {
                        questionCount += 1;
                    }
                }

                if (pageInfo.getTimerListInfo() != null && pageInfo.getTimerListInfo().size() > 0) {
                    ArrayList<TimerElementInfo> timerElementInfos = pageInfo.getTimerListInfo();
                    // The stop time and countdown are rounded to whole seconds and then multiplied
                    // by 1000. For example, a stop at 7.6 s with a 9.4 s countdown is stored as
                    // 8000 mapped to 9000. A later timer with the same rounded stop time replaces
                    // the earlier entry.
                    for (TimerElementInfo timerEleInfo : timerElementInfos) {
                        timerCountdowns.put(((Math.round(timerEleInfo.getStopTimestamp())) * 1000L),
                                ((int) Math.round(timerEleInfo.getCountDown())) * 1000);
                    }
                }

            }
        }

        // Any other version keeps the lessonVersion from the previous parse.
        if (lessonInfo.getLessonXmlVersion() == XmlVersion.THIRD) {
            lessonVersion = "3";
        } else if (lessonInfo.getLessonXmlVersion() == XmlVersion.FOURTH) {
            lessonVersion = "4";
            if (pages != null) {
                // The null marker is appended after the timelines are built and stays in the
                // shared list. getPageCount counts it, and getRawPageInfo returns null for its
                // index.
                pages.add(null);
            }
        } else if (lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
            lessonVersion = "5";
        }

        // Without a current item the page tables are still built, but the version and media type
        // are not recorded.
        if (getInstance().getCurrentItem() != null) {
            getInstance().getCurrentItem().mVersion = lessonVersion;
        } else {
            return OCSPlayerErrors.PLAYER_CANCELED.toIntValue();
        }

        // Media types other than AUDIO and VIDEO leave mMediaType unchanged.
        if (lessonInfo.getLessonMediaType() == MediaType.AUDIO) {
            getInstance().getCurrentItem().mMediaType = 3;
        } else if (lessonInfo.getLessonMediaType() == MediaType.VIDEO) {
            getInstance().getCurrentItem().mMediaType = 5;
        }
        Logger.debug("==========>finish parsering xml ");
        return 0;
    }

    /**
     * True at once for lessons shorter than three minutes; otherwise true once extraStudyTime
     * reaches three minutes, whatever the lesson length. For example, a 120000 ms lesson passes
     * immediately, and a 600000 ms lesson needs extraStudyTime of at least 180000.
     */
    public boolean isStudyTimeReached() {
        return lessonDuration < SHORT_STUDY_LIMIT_MS || extraStudyTime >= SHORT_STUDY_LIMIT_MS;
    }

    public boolean hasMediaPath() {
        if (lessonInfo == null) {
            return false;
        }

        // Third-version lessons, and any lesson in video mode, depend on the current item's
        // mMediaPath. Outside video mode, fifth-version lessons count as having media when the
        // courseware lists at least one m3u8 entry, and other versions never do.
        if (lessonInfo.getLessonXmlVersion() != XmlVersion.THIRD && !OCSPlayerManager.getInstance().getConfig().isVideoMode()) {
            if (lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
                if (courseware != null && courseware.m3u8s.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return !TextUtils.isEmpty(getCurrentItem().mMediaPath);
    }

    /**
     * A completed flag in the item's play data, or a stored completed flag, decides first.
     * Otherwise versions 3 and 5 apply their own rules and every other version reports not
     * completed.
     */
    public boolean isLessonCompleted() {
        if (getCurrentItem() == null) {
            return false;
        }

        if((getCurrentItem().mUserPlayData != null && getCurrentItem().mUserPlayData.isStudyCompleted()) || SettingsStore.getBoolean(getStudyCompletedKey(), false)) {
            return true;
        } else {
            if("3".equals(getLessonVersion())) {
                return isCompletedThirdVersion();
            } else if("5".equals(getLessonVersion())) {
                return isCompletedFifthVersion();
            }
        }

        return false;
    }

    /**
     * With questions, none may be pending, and then either a pass or enough study time completes
     * the lesson; without questions, only study time counts.
     */
    private boolean isCompletedThirdVersion() {
        if (PlayStateManager.getInstance().hasQuestions()) {
            if (PlayStateManager.getInstance().hasNoPendingQuestions()) {
                return PlayStateManager.getInstance().isPassed() || isStudyTimeReached();
            } else {
                return false;
            }
        } else {
            return isStudyTimeReached();
        }
    }

    private boolean isCompletedFifthVersion() {
        if (!hasMediaPath()) {
            // no playable media: counted as completed
            return true;
        }

        // The required share of lessonDuration falls as lessons get longer, and the total must be
        // strictly greater. A 120000 ms lesson needs more than 60000 ms, a 600000 ms lesson more
        // than 180000 ms, and a 3600000 ms lesson more than 720000 ms.
        long totalTime = getTotalStudyTime2();
        if (lessonDuration <= SHORT_STUDY_LIMIT_MS) {
            return totalTime > lessonDuration * 0.5d;
        } else if (lessonDuration > SHORT_STUDY_LIMIT_MS &&
                lessonDuration <= LONG_STUDY_LIMIT_MS) {
            return totalTime > lessonDuration * 0.3d;
        } else if (lessonDuration > LONG_STUDY_LIMIT_MS) {
            return totalTime > lessonDuration * 0.2d;
        }

        return false;
    }

    /**
     * Takes the larger of the item's play-data total and the total in the stored JSON, so one
     * saved amount is not counted twice, then adds this session's extraStudyTime. For example,
     * 100000 and 150000 with 20000 extra gives 170000.
     */
    private long getTotalStudyTime2() {
        long userLocalStudyTime = 0;

        OCSUserPlayDataDto userPlayData = getCurrentItem().mUserPlayData;
        if (userPlayData != null) {
            userLocalStudyTime = userPlayData.getTotalStudyTime();
        }

        String json = SettingsStore.getString(getInstance().getUserPlayDataKey(), "");
        if (!TextUtils.isEmpty(json)) {
            OCSUserPlayDataDto storeUserPlayData = JsonUtils.fromJson(json, OCSUserPlayDataDto.class);
            userLocalStudyTime = Math.max(userLocalStudyTime, storeUserPlayData.getTotalStudyTime());
        }

        userLocalStudyTime += extraStudyTime;

        return userLocalStudyTime;
    }

    public boolean isSpecialLesson() {
        return getCurrentItem().mLessonType == 1;
    }

    public void removeUserPlayData() {
        SettingsStore.remove(getUserPlayDataKey());
    }

    /**
     * For fifth-version lessons a page also counts when hasPendingWidget finds a required
     * unanswered widget or one that pauses on display.
     */
    public boolean isQuestionPage(int pageIndex) {
        if ("5".equals(lessonVersion)) {
            return (questionPageIndexes != null && questionPageIndexes.contains(pageIndex)) ||
                    hasPendingWidget(pageIndex);
        } else {
            return questionPageIndexes != null && questionPageIndexes.contains(pageIndex);
        }
    }

    /**
     * The time in milliseconds goes through findPageIndexByTime, which gives page 0 when no range
     * covers it.
     */
    public boolean isQuestionAtTime(int time) {
        int pageIndex = findPageIndexByTime(time);

        return isQuestionPage(pageIndex);
    }

    public boolean isCurrentQuestionPage() {
        return isQuestionPage(pageIndex);
    }

    public boolean hasVideoGesture() {
        OCSItemEntity item = getCurrentItem();
        return item != null && item.mUseVideoGesture && hasMediaPath();
    }

    public boolean isCurrentSummaryPage() {
        return isSummaryPage(pageIndex);
    }

    /**
     * Checks the raw PageType.SUMMARY, unlike summaryPageIndexes, which record pages with widgets.
     * Any exception from the lookup is printed and the result is false.
     */
    public boolean isSummaryPage(int pageIndex) {
        List<PageInfo> pages = StoryHistoryManager.getInstance().getCurrentPageList();

        if (pages == null || pages.size() < pageIndex) {
            return false;
        } else {
            try {
                if (pages.get(pageIndex).getType() == PageType.SUMMARY) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public boolean hasSummaryControl() {
        PageInfo pageInfo = getRawPageInfo(getPageIndex());
        return pageInfo != null && pageInfo.getSummaryControlInfo() != null;
    }

    /**
     * Version 3 decides by page type; other versions decide by the presence of summary control
     * info.
     */
    public boolean isSummaryControlPage(int pageIndex) {
        PageInfo pageInfo = getRawPageInfo(pageIndex);
        if(isVersionThree()) {
            return PageType.SUMMARY == pageInfo.getType();
        } else {
            return pageInfo != null && pageInfo.getSummaryControlInfo() != null;
        }
    }

    /**
     * Saves only for items with a positive lesson id and mDoSavePlayData set. It copies answer and
     * score state from PlayStateManager onto its play data and writes the JSON under
     * getUserPlayDataKey. Completion is evaluated before this session's times are added to the
     * dto.
     */
    public void saveProgress(int exitTime) {
        OCSItemEntity item = getCurrentItem();
        if (item != null && item.mLessonID > 0 && item.mDoSavePlayData) {
            OCSUserPlayDataDto dto = PlayStateManager.getInstance().getUserPlayData();
            if (dto != null) {
                dto.setCorrectQuestionCount(PlayStateManager.getInstance().getCorrectQuestionCount());
                dto.setExitPageNO(getPageIndex());
                dto.setExitTimeInMills(exitTime);
                dto.setUserScore(PlayStateManager.getInstance().getUserScore());
                dto.setUserAnswer(JsonUtils.toJson(PlayStateManager.getInstance().getUserAnswers()));
                dto.setIsStudyCompleted(isLessonCompleted());

                // The session's times are added on top of the totals already held in the play
                // data.
                dto.setTotalStudyTime(dto.getTotalStudyTime() + extraStudyTime);
                dto.setUserStudyTime(dto.getUserStudyTime() + userStudyTime);
                dto.setStoryHistories(StoryHistoryManager.getInstance().getHistory(), exitTime);
                dto.setWidgetAnswer(JsonUtils.toJson(PlayStateManager.getInstance().getWidgetAnswers()));

                SettingsStore.putString(getUserPlayDataKey(), JsonUtils.toJson(dto));
            }
        }
    }

    /**
     * Returns null for an item whose lesson id is zero or less, or when no JSON is stored under
     * the key.
     */
    public OCSUserPlayDataDto loadUserPlayData() {
        OCSItemEntity item = getCurrentItem();
        if (item != null && item.mLessonID <= 0) {
            return null;
        }

        String json = SettingsStore.getString(getUserPlayDataKey(), "");
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJson(json, OCSUserPlayDataDto.class);
        } else
            return null;
    }

    /**
     * Returns 0 when no play data is stored.
     */
    public int getExitTimeInMills() {
        OCSUserPlayDataDto playDataDto = loadUserPlayData();
        if (playDataDto != null) {
            return playDataDto.getExitTimeInMills();
        }
        return 0;
    }

    public void saveUserPlayData(OCSUserPlayDataDto user) {
        SettingsStore.putString(getUserPlayDataKey(), JsonUtils.toJson(user));
    }

    public int getQuestionTotal() {
        return questionCount;
    }

    /**
     * Any time at or past the start of the last page maps to the last page, even beyond its end.
     * Other times are matched by a backward scan over half-open [start, end) ranges, and an
     * unmatched time returns 0. With pages 0 to 5000 and 5001 to 9000, time 5000 matches neither
     * and returns 0.
     */
    public int findPageIndexByTime(int time) {
        int pageIndex = 0;
        int pageCount = pageInfos.size();
        if (pageCount > 1 && time >= pageInfos.get(pageCount - 1).startTime) {
            pageIndex = pageCount - 1;
        } else {
            for (int i = pageCount - 1; i >= 0; i--) {
                OCSPageInfo pageInfo = pageInfos.get(i);
                int startTime = pageInfo.startTime;
                int endTime = pageInfo.endTime;
                if (time >= startTime && time < endTime) {
                    pageIndex = i;
                    break;
                }
            }
        }
        return pageIndex;
    }

    /**
     * When stepping, the scan runs forward and skips the last page, which the first check already
     * covers, so the earliest matching range wins rather than the latest.
     */
    public int findPageIndexInRange(int time, boolean isStepScrolled) {
        if (isStepScrolled) {
            int pageIndex = 0;
            int pageCount = pageInfos.size();
            if (pageCount > 1 && time >= pageInfos.get(pageCount - 1).startTime) {
                pageIndex = pageCount - 1;
            } else {
                for (int i = 0; i < pageCount - 1; i++) {
                    OCSPageInfo pageInfo = pageInfos.get(i);
                    int startTime = pageInfo.startTime;
                    int endTime = pageInfo.endTime;
                    if (time >= startTime && time < endTime) {
                        pageIndex = i;
                        break;
                    }
                }
            }
            return pageIndex;
        } else {
            return findPageIndexByTime(time);
        }
    }

    public boolean hasWidgets(PageInfo pageInfo) {
        return pageInfo != null && pageInfo.getWidgetElementListInfo() != null && pageInfo.getWidgetElementListInfo().size() > 0;
    }

    public boolean isWidgetPage(int pageIndex) {
        PageInfo pageInfo = getRawPageInfo(pageIndex);
        return hasWidgets(pageInfo);
    }

    /**
     * True unless some widget that cannot be skipped has no answer recorded for its key and the
     * current lesson id. Pages without widgets, or calls made without a current item, count as
     * completed.
     */
    public boolean areWidgetsCompleted(int pageIndex) {
        PageInfo pageInfo = getRawPageInfo(pageIndex);

        OCSItemEntity item = getCurrentItem();
        if (item != null && hasWidgets(pageInfo)) {
            ArrayList<WidgetElementInfo> widgetInfos = pageInfo.getWidgetElementListInfo();
            for (int i = 0; i < widgetInfos.size(); i++) {
                WidgetElementInfo widgetInfo = widgetInfos.get(i);
                if (!widgetInfo.getCanSkip() && !PlayStateManager.getInstance().hasAnswerForWidget(widgetInfo.getKey(), item.mLessonID + "")) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks every page with an index below currentPageIndex and stops at the first one with
     * incomplete widgets.
     */
    public boolean arePagesCompletedBefore(int currentPageIndex) {
        List<PageInfo> pages = StoryHistoryManager.getInstance().getCurrentPageList();
        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                if (i < currentPageIndex && !areWidgetsCompleted(i)) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * True when any widget on the page has its hide-pip-on-display setting on.
     */
    public boolean hasPipViewOnDisplay(int pageIndex) {
        PageInfo pageInfo = getRawPageInfo(pageIndex);
        if (hasWidgets(pageInfo)) {
            ArrayList<WidgetElementInfo> widgetInfos = pageInfo.getWidgetElementListInfo();
            for (int i = 0; i < widgetInfos.size(); i++) {
                if (widgetInfos.get(i).getHidePipViewOnDisplay()){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * A widget keeps the page pending when it is required and unanswered, or when it pauses on
     * display even after being answered.
     */
    public boolean hasPendingWidget(int pageIndex) {
        boolean pending = false;
        PageInfo pageInfo = getRawPageInfo(pageIndex);

        OCSItemEntity item = getCurrentItem();
        if (hasWidgets(pageInfo) && item != null) {
            ArrayList<WidgetElementInfo> widgetInfos = pageInfo.getWidgetElementListInfo();
            for (int i = 0; i < widgetInfos.size(); i++) {
                WidgetElementInfo widget = widgetInfos.get(i);
                boolean completed = PlayStateManager.getInstance().hasAnswerForWidget(widget.getKey(), item.mLessonID + "");
                boolean canSkip = widgetInfos.get(i).getCanSkip();
                boolean pauseOnDisplay = widgetInfos.get(i).getPauseOnDisplay();
                if ((!canSkip && !completed) || pauseOnDisplay) {
                    pending = true;
                }
            }
        }

        return pending;
    }

    public List<Integer> getQuestionPageIndexes() {
        return questionPageIndexes;
    }

    public List<Integer> getSummaryPageIndexes() {
        return summaryPageIndexes;
    }

    /**
     * An out-of-range index returns a new empty OCSPageInfo rather than null, so callers can read
     * its fields directly.
     */
    public OCSPageInfo getPageInfo(int index) {
        if (pageInfos == null || index < 0 || index >= pageInfos.size()) {
            return new OCSPageInfo();
        }
        return pageInfos.get(index);
    }

    /**
     * Navigation is blocked in three cases: the page forbids paging forward and playback is within
     * 500 ms of the page end or past it; the page disables play and pause; or there is no media.
     * For example, an end of 10000 with position 9600 leaves 400 ms, which blocks.
     */
    public boolean isNavigationBlocked() {
        boolean isStoreyForbidden = false;
        int pageIndex = getPageIndex();
        OCSPageInfo pageInfo = getPageInfo(pageIndex);
        PageInfo rawPageInfo = getRawPageInfo(pageIndex);
        if (rawPageInfo != null && !rawPageInfo.getPageForwardEnabled()) {
            int currentPosition = PlayerController.getInstance().getPosition();
            if (pageInfo.endTime - currentPosition <= 500) {
                isStoreyForbidden = true;
            }
        }

        boolean isStopDuringSpecialLesson = false;
        if (rawPageInfo != null && !rawPageInfo.getPlayPauseEnabled()) {
            isStopDuringSpecialLesson = true;
        }

        return isStoreyForbidden || isStopDuringSpecialLesson || !hasMediaPath();
    }

    /**
     * These getters return the live collections, which parsePages clears and refills in place.
     */
    public Map<Integer, QuestionElementInfo> getQuestionElements() {
        return questionElements;
    }

    public String getLessonVersion() {
        return lessonVersion;
    }

    public Map<Long, Integer> getTimerCountdowns() {
        return timerCountdowns;
    }

    public OCSPlayerCallback getPlayerCallback() {
        return playerCallback;
    }

    public void setPlayerCallback(OCSPlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isReleased() {
        return isReleased;
    }

    public void setExtraStudyTime(int time) {
        this.extraStudyTime = time;
    }

    public void setUserStudyTime(int time) {
        this.userStudyTime = time;
    }

    public int getExtraStudyTime() {
        return this.extraStudyTime;
    }

    public int getUserStudyTime() {
        return this.userStudyTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setItems(List<OCSItemEntity> items) {
        this.items = items;
    }

    /**
     * Returns null only when there are no items; an out-of-range itemIndex falls back to the first
     * item.
     */
    public OCSItemEntity getCurrentItem() {
        if (items == null || items.size() == 0) {
            return null;
        }

        if (itemIndex < 0 || itemIndex >= items.size()) {
            return items.get(0);
        }

        return items.get(itemIndex);
    }

    public List<OCSItemEntity> getItems() {
        if (items == null) {
            return null;
        }
        return items;
    }

    /**
     * Advances itemIndex and returns the new item; at the end it returns null and leaves the index
     * unchanged.
     */
    public OCSItemEntity nextItem() {
        if (hasNextItem()) {
            itemIndex++;
            return items.get(itemIndex);
        }
        return null;
    }

    public boolean hasNextItem() {
        return items.size() > itemIndex + 1;
    }

    /**
     * The user id and lesson id are appended with no separator between them.
     */
    public String getUserPlayDataKey() {
        if (getCurrentItem() == null) {
            return "";
        }
        return "com.quavivik.ocs.userplaydata" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
    }

    public String getStudyCompletedKey() {
        return "com.quavivik.ocs.studycompleted" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
    }

    public LessonInfo getLessonInfo() {
        return lessonInfo;
    }

    public void setLessonInfo(LessonInfo lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    /**
     * Counts StoryHistoryManager's page list, including the trailing null marker that parsePages
     * adds for version 4; returns 0 before a lesson is held.
     */
    public int getPageCount() {
        if (lessonInfo == null) {
            return 0;
        }
        int count = 0;
        List<PageInfo> pages = StoryHistoryManager.getInstance().getCurrentPageList();
        if (pages != null) {
            count = pages.size();
        }
        return count;
    }

    /**
     * Returns null when no lesson is held, when there is no page list, or when the index is at or
     * beyond the list size; the entry itself may also be the version-4 null marker.
     */
    public PageInfo getRawPageInfo(int pageIndex) {
        if (lessonInfo == null) {
            return null;
        }

        List<PageInfo> pages = StoryHistoryManager.getInstance().getCurrentPageList();
        PageInfo pageInfo = null;
        if (pages != null) {
            if (pageIndex >= pages.size()) {
                return null;
            }

            pageInfo = pages.get(pageIndex);
        }

        return pageInfo;
    }

    /**
     * Clears the position, page timelines, variables, sound pool, session times and courseware,
     * and reloads PlayStateManager. lessonInfo and items are kept, so the next load reuses the
     * parsed lesson. Among the page tables only questionPageIndexes and pageInfos are cleared
     * here; the rest are refilled by the next parsePages.
     */
    public void reset() {
        stepIndex = 0;
        pageIndex = 0;

        if (questionPageIndexes != null) {
            questionPageIndexes.clear();
        }

        if (soundPool != null) {
            try {
                soundPool.release();
                soundPool = null;
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }
        }

        pageInfos.clear();
        VariableManager.getInstance().clearVariables();
        isReleased = false;
        extraStudyTime = 0;
        userStudyTime = 0;
        lessonDuration = 0;
        courseware = null;
        PlayStateManager.getInstance().release();
        PlayStateManager.getInstance().load();
    }

    /**
     * Like reset, but it also drops lessonInfo, so the next load parses again; pageIndex and the
     * item list are kept.
     */
    public void release() {
        if (soundPool != null) {
            try {
                soundPool.release();
                soundPool = null;
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }
        }
        pageInfos.clear();
        VariableManager.getInstance().clearVariables();
        lessonInfo = null;
        courseware = null;
        stepIndex = 0;
        isReleased = false;
        extraStudyTime = 0;
        userStudyTime = 0;
        lessonDuration = 0;

        PlayStateManager.getInstance().release();
        PlayStateManager.getInstance().load();

        Logger.debug("release the OCSPlayerModel");
    }

    /**
     * Releases any earlier pool before creating a new one, then loads the right and wrong clips
     * from raw resources. SoundPool.load returns ids at once while decoding continues in the
     * background, so a sound played straight after loading may be silent. Failures are only
     * logged.
     */
    public void initSoundPool() {
        try {
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = new SoundPool(1, 3, 100);
            rightSoundId = soundPool.load(OCSPlayerManager.getInstance().getContext(), R.raw.ocs_right, 1);
            wrongSoundId = soundPool.load(OCSPlayerManager.getInstance().getContext(), R.raw.ocs_wrong, 1);
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
    }

    /**
     * Exceptions from playback are printed and never reach the caller.
     */
    public void playFeedbackSound(boolean isRight) {
        try {
            if (isRight) {
                playSound(rightSoundId);
            } else {
                playSound(wrongSoundId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Creates the pool on demand, then plays at full volume on both channels, without looping, at
     * normal rate.
     */
    public void playSound(int soundId) {
        if (soundPool == null) {
            initSoundPool();
        }
        soundPool.play(soundId, 1, 1, DEFAULT_FLAG, 0, 1);
    }

    public String getScoreOverKey() {
        return "com.quavivik.ocs.scoreover" + getCurrentItem().mUserID + getCurrentItem().mLessonID;
    }

    public boolean isOnline() {
        if (getCurrentItem() != null) {
            return getCurrentItem().mIsOnline;
        } else {
            return false;
        }
    }

    /**
     * Reads the version that parsePages wrote onto the current item rather than the lessonVersion
     * field.
     */
    public boolean isVersionThree() {
        return getCurrentItem() != null && ("3").equals(getCurrentItem().mVersion);
    }

    public boolean isHideContinueDialog() {
        OCSItemEntity item = getCurrentItem();
        return item != null && item.isHideContinueDialog;
    }
}
