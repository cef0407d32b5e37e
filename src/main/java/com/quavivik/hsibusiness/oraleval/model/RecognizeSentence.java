/*
 * Gson-mapped result for one recognized sentence: the sample text, a score, the user's text and
 * per-word results. Word results may arrive under either the "words" key or the "word" key, so two
 * lists are kept and the getter chooses between them.
 */
package com.quavivik.hsibusiness.oraleval.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecognizeSentence implements Serializable {

    @SerializedName("sample")
    private String mSample;
    @SerializedName("score")
    private float mScore;
    @SerializedName("usertext")
    private String mUserText;
    @SerializedName("words")
    private List<RecognizeWord> mRecognizeWords = new ArrayList<RecognizeWord>();
    @SerializedName("word")
    private List<RecognizeWord> mWords = new ArrayList<RecognizeWord>();

    public String getSample() {
        return mSample;
    }

    public void setRecognizeWords(List<RecognizeWord> recognizeWords) {
        mRecognizeWords = recognizeWords;
    }

    /**
     * Returns the "words" list when it is non-null and non-empty, and otherwise falls back to the
     * "word" list, which may itself be empty.
     */
    public List<RecognizeWord> getRecognizeWords() {
        if (mRecognizeWords != null && !mRecognizeWords.isEmpty()) {
            return mRecognizeWords;
        } else {
            return mWords;
        }
    }

    public float getScore() {
        return mScore;
    }

    public String getUserText() {
        return mUserText;
    }
}
