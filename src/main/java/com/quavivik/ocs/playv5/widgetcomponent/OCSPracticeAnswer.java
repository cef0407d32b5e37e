/*
 * Collects the practice results of one courseware, keeping at most one entry per widgetKey because
 * OCSPracticeResult.equals compares widgetKey alone. addPracticeResults overwrites the counts of a
 * matching entry or appends a new one. updateAnswerByWidgetKeys drops entries whose widget is no
 * longer listed. getCorrectNum and getTotalNum sum the counts of the remaining entries. Equality
 * of whole answers depends only on coursewareId.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * this class is coursware answers.
 */
public class OCSPracticeAnswer implements Serializable {
    private String coursewareId;
    /**
     * May be null until addPracticeResults or setPracticeResults runs; the other methods check for
     * null before reading it.
     */
    private List<OCSPracticeResult> practiceResults;

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public List<OCSPracticeResult> getPracticeResults() {
        return practiceResults;
    }

    public void setPracticeResults(List<OCSPracticeResult> practiceResults) {
        this.practiceResults = practiceResults;
    }

    /**
     * 添加练习结果
     *      更新对应答题结果
     */
    public void addPracticeResults(OCSPracticeResult result) {

        // Created on first use, so adding to a fresh object works.
        if (practiceResults == null){
            practiceResults = new ArrayList<>();
        }

        // 如果已经存在，就做更新
        if (practiceResults != null && practiceResults.size() > 0){
            for (int i = 0; i < practiceResults.size(); i++) {
                OCSPracticeResult practiceResult = practiceResults.get(i);
                // Matching by widgetKey updates counts in place. For example, adding A with 3 of 5
                // after A with 1 of 5 leaves a single A entry with 3 of 5.
                if (practiceResult != null && result != null && result.equals(practiceResult)){
                    practiceResult.setSuccessQuestionNum(result.getSuccesQuestionNum());
                    practiceResult.setTotalQuestionNum(result.getTotalQuestionNum());
                    return;
                }
            }
        }

        // Reached when nothing matched, including for a null result, which is appended as is.
        practiceResults.add(result);
    }


    /**
     * 根据widgetKey 是否存在答题结果
     */
    public boolean containsAnswerByWidgetKey(String widgetKey) {
        if (practiceResults != null && practiceResults.size() > 0) {
            for (int i = 0; i < practiceResults.size(); i++) {
                OCSPracticeResult practiceResult = practiceResults.get(i);
                // widgetKey must be non-null because equals is called on it; null entries are
                // skipped.
                if (practiceResult != null && widgetKey.equals(practiceResult.getWidgetKey())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 根据页面上的练习题来更新答案
     *      删除页面删除的练习结果
     */
    public void updateAnswerByWidgetKeys(List<String> widgetKeys) {
        if (practiceResults == null) {
            return;
        }
        // Entries are removed through the iterator, the supported way to drop elements while
        // iterating.
        Iterator<OCSPracticeResult> iterator = practiceResults.iterator();
        while (iterator.hasNext()){
            OCSPracticeResult practiceResult = iterator.next();
            // 在练习题列表里面不包含当前的
            if (!widgetKeys.contains(practiceResult.getWidgetKey())){
                iterator.remove();
            }
        }
    }

    /**
     * 获取正确答案数
     */
    public int getCorrectNum(){
        // Sums successes over non-null entries and returns 0 for a null or empty list. For
        // example, A with 2 of 3 and B with 4 of 5 gives 6, while getTotalNum gives 8.
        int result = 0;
        if (practiceResults != null && practiceResults.size() > 0) {
            for (int i = 0; i < practiceResults.size(); i++) {
                OCSPracticeResult practiceResult = practiceResults.get(i);
                if (practiceResult != null) {
                    result += practiceResult.getSuccesQuestionNum();
                }
            }
        }
        return result;
    }

    /**
     * 获取总的题目数
     */
    public int getTotalNum(){
        int total = 0;
        if (practiceResults != null && practiceResults.size() > 0) {
            for (int i = 0; i < practiceResults.size(); i++) {
                OCSPracticeResult practiceResult = practiceResults.get(i);
                if (practiceResult != null) {
                    total += practiceResult.getTotalQuestionNum();
                }
            }
        }
        return total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OCSPracticeAnswer that = (OCSPracticeAnswer) o;

        return coursewareId != null ? coursewareId.equals(that.coursewareId) : that.coursewareId == null;

    }

    @Override
    public int hashCode() {
        return coursewareId != null ? coursewareId.hashCode() : 0;
    }
}
