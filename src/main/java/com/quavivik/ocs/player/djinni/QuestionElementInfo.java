package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The question of a question page: its id, mode, answer, stem text or url, and options by kind.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class QuestionElementInfo {

    /*package*/ final String questionId;

    /*package*/ final int mode;

    /*package*/ final String answer;

    /*package*/ final String contentOrUrl;

    /*package*/ final HashMap<String, ArrayList<QuestionItemElementInfo>> questionItemsMap;

    public QuestionElementInfo(String questionId, int mode, String answer, String contentOrUrl, HashMap<String, ArrayList<QuestionItemElementInfo>> questionItemsMap) {
        this.questionId = questionId;
        this.mode = mode;
        this.answer = answer;
        this.contentOrUrl = contentOrUrl;
        this.questionItemsMap = questionItemsMap;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getMode() {
        return mode;
    }

    public String getAnswer() {
        return answer;
    }

    public String getContentOrUrl() {
        return contentOrUrl;
    }

    public HashMap<String, ArrayList<QuestionItemElementInfo>> getQuestionItemsMap() {
        return questionItemsMap;
    }
}
