/*
 * Contract for word lookup: split a phrase into words using its surrounding context, or look up
 * one word in the dictionary. Results come back through HttpCallback. Three constants name the
 * kinds of error.
 */
package app.core;

import com.quavivik.supermenu.client.HttpCallback;

/**
 * 查词服务
 */

public interface WordService {

    String TOO_LONG_ERROR = "toolong";

    String NET_ERROR = "neterror";

    String DATA_ERROR = "dataerror";

    /**
     * 进行分词查词
     */
    void doSplitWord(String phrase, String context, String lang, HttpCallback callback);

    /**
     * 进行查词
     */
    void doDictWord(String phrase, String lang, HttpCallback callback);

}
