package com.quavivik.ocs.playv5.model;

import java.util.List;

/**
 * A speech evaluation's result: the scores (0 to 100), the text read, the recording it was made from and the score
 * of each word.
 */
public class OCSEvaluationData {
    private String key;
    private String recordFileKey;
    private String text;
    private double score;
    private double pronuciation;
    private double fluency;
    private double integrity;
    private Source source;

    public String getKey() {
        return key;
    }

    public String getRecordFileKey() {
        return recordFileKey;
    }

    public String getText() {
        return text;
    }

    public double getScore() {
        return score;
    }

    public double getPronuciation() {
        return pronuciation;
    }

    public double getFluency() {
        return fluency;
    }

    public double getIntegrity() {
        return integrity;
    }

    public Source getSource() {
        return source;
    }

    public static class Source {
        private List<Word> words;

        public List<Word> getWords() {
            return words;
        }

        public static class Word {
            private String text;
            private int type;
            private double score;

            public String getText() {
                return text;
            }

            public int getType() {
                return type;
            }

            public double getScore() {
                return score;
            }
        }
    }
}
