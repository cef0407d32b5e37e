/*
 * Tracks quiz progress for the current course item: after load, it holds the saved play data, the
 * question page indexes still to answer, the user's answers by question id and the widget answers.
 * Navigation checks such as canShowPage and getNextQuestionIndex prune answered questions from the
 * pending list and, for lesson version "5", also consult summary pages and widget completion
 * through PlayerBusiness. Scoring combines the question score with the current lesson's widget
 * answer counts. load must run before the other methods, since the answer maps and lists stay null
 * until then.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeAnswer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PlayStateManager {
	/**
	 * Points per question and the percentage that means full marks; getMaxScore and
	 * getScorePercent both scale by it.
	 */
	public static final int FULL_SCORE = 100;

	/**
	 * Created lazily by getInstance without locking; release drops it so the next getInstance
	 * returns a fresh, unloaded object.
	 */
	private static PlayStateManager instance;
	/**
	 * 用户playData记录
	 */
	private OCSUserPlayDataDto userPlayData;
	/**
	 * 待答题列表，如果为空，则表示没有待答题
	 */
	public List<Integer> pendingQuestionIndexes;
	/**
	 * 答题信息列表
	 */
	public Map<Integer, QuestionElementInfo> questionInfos;
	/**
	 * 用户答案列表
	 */
	public Map<String, String> userAnswers;
	/**
	 * 当前分数
	 */
	private int userScore;
	/**
	 * 答对题统计
	 */
	private int correctQuestionCount;
	/**
	 * widet答题
	 */
	private List<OCSPracticeAnswer> widgetAnswers;

	/**
	 * answer state
	 */
	private int answerState;
	private int currentIndex;
    /**
     * Summary page indexes copied in load; used for version "5" navigation and to collect widget
     * keys.
     */
    private List<Integer> pageIndexes;


	private PlayStateManager() {
	}

	public static PlayStateManager getInstance() {
		if (instance == null) {
			instance = new PlayStateManager();
		}
		return instance;
	}

	/**
	 * Reads or creates the item's play data and rebuilds the state from PlayerBusiness; it does
	 * nothing when there is no current item, leaving earlier state in place.
	 */
	public void load() {
		if (PlayerBusiness.getInstance().getCurrentItem() == null)
			return;

		// Play data cached on the item is reused; only when it is absent is it read from
		// SettingsStore, or created empty when nothing is stored.
		if (PlayerBusiness.getInstance().getCurrentItem().mUserPlayData == null) {
			// 从存储读入
			String userPlayDataStr = SettingsStore.getString(
					PlayerBusiness.getInstance().getUserPlayDataKey(), "");

			if (!TextUtils.isEmpty(userPlayDataStr)) {
				PlayerBusiness.getInstance().getCurrentItem().mUserPlayData = JsonUtils
						.fromJson(userPlayDataStr, OCSUserPlayDataDto.class);
			} else {
				PlayerBusiness.getInstance().getCurrentItem().mUserPlayData = new OCSUserPlayDataDto();
			}
		}

		userPlayData = PlayerBusiness.getInstance().getCurrentItem().mUserPlayData;

		// 待答题列表
		pendingQuestionIndexes = new LinkedList<Integer>();
		// Copied into a new LinkedList, so later removals do not touch the list PlayerBusiness
		// returned.
		pendingQuestionIndexes.addAll(PlayerBusiness.getInstance()
				.getQuestionPageIndexes());


		// 答题信息列表
		questionInfos = PlayerBusiness.getInstance().getQuestionElements();

        pageIndexes = new ArrayList<Integer>();
        pageIndexes.addAll(PlayerBusiness.getInstance().getSummaryPageIndexes());

		// 用户分数
		userScore = userPlayData.getUserScore();

		correctQuestionCount = userPlayData.getCorrectQuestionCount();

		// 用户答案
		if (!TextUtils.isEmpty(userPlayData.getUserAnswer())) {
			// Parsed as a raw Map, so entries hold whatever types the JSON parser produced.
			userAnswers = JsonUtils
					.fromJson(userPlayData.getUserAnswer(), Map.class);

			// Drops one pending index per saved answer, from the front; for example, 3 answers and
			// pending [2, 5, 8, 11] leave [11].
			for (int i = 0; i < userAnswers.size(); i++) {
				removeFirstPendingQuestion();
			}
		} else {
			userAnswers = new HashMap<String, String>();
		}

		// A stored literal "null" string is treated like an empty one.
		if (TextUtils.isEmpty(userPlayData.getWidgetAnswer())
				|| "null".equals(userPlayData.getWidgetAnswer())) {
			widgetAnswers = new ArrayList<OCSPracticeAnswer>();
		} else {
			// TypeToken keeps the generic element type so the list holds OCSPracticeAnswer
			// objects.
			Type type = new TypeToken<ArrayList<OCSPracticeAnswer>>() {
			}.getType();
			widgetAnswers = JsonUtils.fromJson(
					userPlayData.getWidgetAnswer(), type);
		}
	}

	public void release() {
		// Only clears the static reference; the current object and its fields remain for anyone
		// still holding it.
		instance = null;
	}

	public void clearUserAnswer() {
		// Only for lesson version "3", and only in the item's play data; the in-memory userAnswers
		// map is left as is.
		if ("3".equals(PlayerBusiness.getInstance().getLessonVersion())) {
			if (PlayerBusiness.getInstance().getCurrentItem().mUserPlayData != null) {
				PlayerBusiness.getInstance().getCurrentItem().mUserPlayData
						.setUserAnswer(null);
			}
		}
	}

	/**
	 * remove first question index
	 */
	public void removeFirstPendingQuestion() {
		if (!pendingQuestionIndexes.isEmpty()) {
			pendingQuestionIndexes.remove(0);
		}
	}

	/**
	 * 获取下一个答题的索引
	 *
	 * @return 下一个答题的索引, -1 表示没有可以获取的
	 */
	public int getNextQuestionIndex() {

        //5.0版本把summarypage也加进来计算
        if ("5".equals(PlayerBusiness.getInstance().getLessonVersion())) {

            // Both finders return -1 for none, so the smaller non-negative index wins. Pending 7
            // and page 3 give 3. Pending 4 and page -1 give a min of -1, then a max of 4. Both -1
            // give -1.
            int pendingIndex = findNextPendingIndex();
            int pageIndex = findNextPageIndex();
            int minIndex = Math.min(pendingIndex,pageIndex);
            return minIndex < 0 ? Math.max(pendingIndex, pageIndex) : minIndex;
        }else{
            return findNextPendingIndex();
        }
	}

	/**
	 * Returns the first pending question index after removing from the pending list every question
	 * that already has an answer, so each call changes shared state.
	 */
	private int findNextPendingIndex() {

		if (pendingQuestionIndexes == null)
			return -1;

		// update pending question list
		if (questionInfos != null && questionInfos.size() > 0) {
			// Removal goes through the iterator so the list can shrink while it is walked.
			Iterator<Integer> iterator = pendingQuestionIndexes.iterator();
			while (iterator.hasNext()) {
				int questionIndex = iterator.next();
				QuestionElementInfo questionInfo = questionInfos
						.get(questionIndex);
				// Relies on each pending index having an entry in questionInfos and on load having
				// set userAnswers.
				if (userAnswers.get(questionInfo.getQuestionId()) != null) {
					// already has user answer
					iterator.remove();
				}
			}
		}

		if (pendingQuestionIndexes.isEmpty()) {
			return -1;
		} else {
			return pendingQuestionIndexes.get(0);
		}
	}

    /**
     * Returns the first summary page, in list order, whose widgets PlayerBusiness reports as not
     * completed, or -1.
     */
    private int findNextPageIndex(){

        if(pageIndexes == null || pageIndexes.size() == 0){
            return -1;
        }

        int pageIndex = -1;

        if(pageIndexes != null && pageIndexes.size() > 0){

            for(Integer index : pageIndexes){
                if(!PlayerBusiness.getInstance().areWidgetsCompleted(index)){
                    return index;
                }
            }
        }

        return pageIndex;
    }

	/**
	 * 是否有和当前widgetKey相符的answer
	 */
	public boolean hasAnswerForWidget(String widgetKey, String coursewareId) {

		boolean hasAnswer = false;

		for (int j = 0; j < widgetAnswers.size(); j++) {
			OCSPracticeAnswer widgetAnswer = widgetAnswers.get(j);
			if (widgetAnswer != null
					&& widgetAnswer.getCoursewareId().equals(coursewareId)) {
				if (widgetAnswer.containsAnswerByWidgetKey(widgetKey)) {
					hasAnswer = true;
					break;
				}
			}
		}
		return hasAnswer;
	}

	/**
	 * 是否允许显示答题页
	 */
	public boolean canShowQuestion(int pageIndex) {

		// As a side effect, records answerState for getAnswerState: 1 when the question is not yet
		// reachable, 2 when widgets on this page or on earlier pages are incomplete, and 0 when
		// both checks pass. The question check wins when both fail.
		if ("5".equals(PlayerBusiness.getInstance().getLessonVersion())) {
			// 是否答完题
			boolean hasAnswer = isQuestionReachable(pageIndex);
			// 富组件完成
			boolean widgetFinished = PlayerBusiness.getInstance().areWidgetsCompleted(
					pageIndex)
					&& PlayerBusiness.getInstance().arePagesCompletedBefore(pageIndex);

			if (!hasAnswer) { // 需要答题
				answerState = 1;
			} else if (!widgetFinished) { // 富组件未完成
				answerState = 2;
			} else {
				answerState = 0;
			}
			return hasAnswer && widgetFinished;
		} else {
			return isQuestionReachable(pageIndex);
		}

	}

	/**
	 * An answered page is always reachable; otherwise the next pending question must come strictly
	 * after it, so a next pending index of 5 makes page 4 reachable and page 5 not.
	 */
	private boolean isQuestionReachable(int pageIndex) {
		if (questionInfos == null)
			return true;
		QuestionElementInfo info = questionInfos.get(pageIndex);
		if (info != null && hasUserAnswer(info.getQuestionId())) {
			return true;
		}
		int nextQuestionIndex = findNextPendingIndex();
		return nextQuestionIndex < 0 || nextQuestionIndex > pageIndex;
	}

	/**
	 * 当前页是否允许显示
	 */
	public boolean canShowCurrentPage() {
		return canShowPage(PlayerBusiness.getInstance().getPageIndex());
	}

	/**
	 * Version "5" also requires PlayerBusiness to report all earlier pages completed.
	 */
	public boolean canShowPage(int pageIndex) {
		if ("5".equals(PlayerBusiness.getInstance().getLessonVersion())) {

			boolean pageOK = canShowPageByIndex(pageIndex);
			boolean pageBefore = PlayerBusiness.getInstance().arePagesCompletedBefore(pageIndex);
			return pageOK && pageBefore;
		} else {
			return canShowPageByIndex(pageIndex);
		}

	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public int getAnswerState() {
		return answerState;
	}

	public void setAnswerState(int answerState) {
		this.answerState = answerState;
	}

	/**
	 * 是否允许显示该页
	 */
	private boolean canShowPageByIndex(int pageIndex) {
		// Unlike isQuestionReachable, this uses >=, so with next pending index 5, page 5 itself
		// can be shown while its question is not yet reachable.
		if (questionInfos == null)
			return true;
		QuestionElementInfo info = questionInfos.get(pageIndex);
		if (info != null && hasUserAnswer(info.getQuestionId())) {
			return true;
		}
		int nextQuestionIndex = findNextPendingIndex();
		return nextQuestionIndex < 0 || nextQuestionIndex >= pageIndex;
	}

	/**
	 * 当前答题页是否允许显示
	 */
	public boolean canShowCurrentQuestion() {
		return canShowQuestion(PlayerBusiness.getInstance().getPageIndex());
	}

	/**
	 * 是否已经记录用户关于该题目的答案
	 */
	public boolean hasUserAnswer(String questionId) {
		return userAnswers.get(questionId) != null;
	}

	/**
	 * 设置用户答案
	 */
	public void putUserAnswer(String questionId, String answer) {
		userAnswers.put(questionId, answer);
	}

	/**
	 * 获取该题目的用户答案
	 */
	public String getUserAnswer(String questionId) {
		return userAnswers.get(questionId);
	}

	/**
	 * 获取该课件的用户答案
	 */
	public Map<String, String> getUserAnswers() {
		return userAnswers;
	}

	public List<OCSPracticeAnswer> getWidgetAnswers() {
		return widgetAnswers;
	}

	/**
	 * 更新富组件与页面不符的答案
	 */
	public void updateWidgetAnswers() {

		// Collects the widget keys of every summary page, then passes that list to each widget
		// answer belonging to the current lesson.
		if (pageIndexes != null && widgetAnswers != null) {
			List<String> widgetKeys = new ArrayList<String>();

			for (int i = 0; i < pageIndexes.size(); i++) {

				PageInfo page = PlayerBusiness.getInstance().getRawPageInfo(
						pageIndexes.get(i));

				if (page != null && page.getWidgetElementListInfo() != null) {

					for (int j = 0; j < page.getWidgetElementListInfo().size(); j++) {
						widgetKeys
								.add(page.getWidgetElementListInfo().get(j).getKey());
					}
				}
			}

			for (int i = 0; i < widgetAnswers.size(); i++) {
				OCSPracticeAnswer widgetAnswer = widgetAnswers.get(i);
				OCSItemEntity course = PlayerBusiness.getInstance().getCurrentItem();
				if (widgetAnswer != null && course != null
						&& widgetAnswer.getCoursewareId().equals(course.mLessonID + "")) {
					widgetAnswer.updateAnswerByWidgetKeys(widgetKeys);
				}
			}
		}
	}

	/**
	 * 非富组件是否有答题
	 */
	public boolean hasQuestions() {
		return questionInfos != null && questionInfos.size() > 0;
	}

	/**
	 * 是否通过
	 */
	public boolean isPassed() {
		// Passing needs at least 80 percent; a lesson with no questions in PlayerBusiness always
		// passes.
		if (PlayerBusiness.getInstance().getQuestionTotal() == 0)
			return true;
		return getScorePercent() >= 80;
	}

	/**
	 * 获取当前课件答对的题目总数量
	 */
	public int getCorrectNum() {

		int correctNum = 0;

		if (widgetAnswers != null) {

			for (int i = 0; i < widgetAnswers.size(); i++) {
				OCSPracticeAnswer widgetAnswer = widgetAnswers.get(i);
				OCSItemEntity course = PlayerBusiness.getInstance().getCurrentItem();
				if (widgetAnswer != null && course != null
						&& widgetAnswer.getCoursewareId().equals(course.mLessonID + "")) {
					// Only the first answer matching the current lesson counts; getTotalNum
					// follows the same rule.
					correctNum = widgetAnswer.getCorrectNum();
					break;
				}
			}

		}

		return correctNum;
	}

	/**
	 * 获取该课件的总题目数量
	 */
	public int getTotalNum() {

		int totalNum = 0;

		if (widgetAnswers != null) {

			for (int i = 0; i < widgetAnswers.size(); i++) {
				OCSPracticeAnswer widgetAnswer = widgetAnswers.get(i);
				OCSItemEntity course = PlayerBusiness.getInstance().getCurrentItem();
				if (widgetAnswer != null && course != null
						&& widgetAnswer.getCoursewareId().equals(course.mLessonID + "")) {
					totalNum = widgetAnswer.getTotalNum();
					break;
				}
			}

		}

		return totalNum;
	}

	/**
	 * 获取答题百分比
	 */
	public int getScorePercent() {

		// Version "5" treats each widget question as worth FULL_SCORE alongside the regular
		// questions. For example, 2 questions, userScore 150, and 3 widget questions with 2
		// correct give (150 + 200) * 100 / (200 + 300) = 70. Integer division truncates.
		if ("5".equals(PlayerBusiness.getInstance().getLessonVersion())) {

			// 总题目数量
			int totalNum = getTotalNum();

			// 没有题目
			if (PlayerBusiness.getInstance().getQuestionTotal() == 0 && totalNum == 0)
				return FULL_SCORE;

			// 正确的题目数量
			int correctNum = getCorrectNum();

			correctNum = correctNum * FULL_SCORE;

			return ((userScore + correctNum) * FULL_SCORE)
					/ (getMaxScore() + totalNum * FULL_SCORE);
		} else {
			// 没有题目
			if (PlayerBusiness.getInstance().getQuestionTotal() == 0)
				return FULL_SCORE;

			// 一百分的答题
			return userScore * FULL_SCORE / getMaxScore();
		}
	}

	/**
	 * 获取星级
	 */
	public int getScoreStars() {
		// Tenths of the percentage, truncated; 79 percent gives 7.
		return (getScorePercent() * 10) / 100;
	}

	/**
	 * 获取题目数量
	 */
	public int getQuestionCount() {
		return questionInfos.size();
	}

	/**
	 * 获取做对题数量
	 */
	public int getCorrectQuestionCount() {
		return correctQuestionCount;
	}

	/**
	 * 递增做对题
	 */
	public void incrementCorrectQuestionCount() {
		correctQuestionCount++;
	}

	/**
	 * 是否已完成所有题目
	 */
	public boolean hasNoPendingQuestions() {
		return pendingQuestionIndexes == null
				|| pendingQuestionIndexes.size() == 0;
	}

	/**
	 * @return 得分
	 */
	public int getUserScore() {
		return userScore;
	}

	/**
	 * Changes only the in-memory score; nothing here writes it back to userPlayData.
	 */
	public void addUserScore(int score) {
		this.userScore += score;
	}

	/**
	 * 获取满分
	 */
	public int getMaxScore() {
		// For example, 4 questions give a maximum of 400.
		return getQuestionCount() * FULL_SCORE;
	}

	/**
	 * @return 玩课数据
	 */
	public OCSUserPlayDataDto getUserPlayData() {
		return userPlayData;
	}

}
