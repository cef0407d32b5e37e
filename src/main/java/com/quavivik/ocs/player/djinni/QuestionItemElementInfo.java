package com.quavivik.ocs.player.djinni;

/**
 * One option of a question: its text or media url, and whether it is the answer.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class QuestionItemElementInfo {

    /*package*/ final String contentOrUrl;

    /*package*/ String answer;

    public QuestionItemElementInfo(String contentOrUrl, String answer) {
        this.contentOrUrl = contentOrUrl;
        this.answer = answer;
    }

    public String getContentOrUrl() {
        return contentOrUrl;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
